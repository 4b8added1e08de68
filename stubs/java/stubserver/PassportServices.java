package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The passport part of the server's stand-in: log-in (password, SMS code, token, WeChat, Apple id),
 * registration, check codes, the caller's own data (info, head, password, job interest, certificates,
 * collections, membership), the main modules of the user's role and the home page's components.
 * Tables (stubs/seed/passport.json): users, industries, roles, modules, positions, tags, departments,
 * brands, pages, home, certificates, collections; the home page also reads the class helper's classes,
 * teachers, lives, records and shares and the mission helper's tables and messages.
 */
class PassportServices extends Tables {

    /** Rows per list component of the home page. */
    private static final int HOME_SIZE = 4;

    /** The role a self-registered user gets: 普通员工. */
    private static final int NEW_USER_ROLE = 1;

    static void register(StubServer server) {
        server.on("App.Passport_Passport.GetCheckCode", call -> {
            String mobile = call.str("account");
            JSONObject user = byField(server, "users", "mobile", mobile);
            if (call.num("type") == 1 && user == null) {
                throw new StubServer.Refused(400, "该手机号未注册");
            }
            if (call.num("type") == 2 && user != null) {
                throw new StubServer.Refused(400, "该手机号已注册");
            }
            server.newSmsCode(mobile);
            return "";
        });

        server.on("App.Passport_Passport.Login", call -> {
            JSONObject user;
            switch (call.num("type")) {
                case 1:
                    user = byField(server, "users", "mobile", call.str("mobile"));
                    if (user == null || !call.str("password").equals(user.getString("password"))) {
                        throw new StubServer.Refused(400, "账号或密码错误");
                    }
                    user.put("token", server.newToken());
                    break;
                case 2:
                    user = byField(server, "users", "mobile", call.str("mobile"));
                    if (user == null) {
                        throw new StubServer.Refused(400, "该手机号未注册");
                    }
                    server.checkSmsCode(call.str("mobile"), call.str("ver_code"));
                    user.put("token", server.newToken());
                    break;
                case 3:
                    user = call.user();
                    break;
                default:
                    throw new StubServer.Refused(400, "参数错误: type");
            }
            user.put("regist_id", call.str("regist_id"));
            return userInfo(server, user);
        });

        server.on("App.Passport_Passport.LoginWechat", call -> {
            JSONObject user = byField(server, "users", "open_id", call.str("open_id"));
            JSONObject answer = new JSONObject(true);
            answer.put("user_register", user == null ? 0 : 1);
            if (user != null) {
                user.put("token", server.newToken());
                answer.put("user_msg", userInfo(server, user));
            }
            return answer;
        });

        server.on("App.Passport_Passport.LoginIos", call -> {
            JSONObject user = byField(server, "users", "apple_userid", call.str("apple_userid"));
            JSONObject answer = new JSONObject(true);
            answer.put("user_register", user == null ? 0 : 1);
            if (user != null) {
                user.put("token", server.newToken());
                answer.put("user_msg", userInfo(server, user));
            }
            return answer;
        });

        // A WeChat user gives a mobile number: an account with that number is bound to the open id and
        // logged in; without one the app goes on to register with the same number and code, so the
        // code is kept for that call.
        server.on("App.Passport_Passport.BoundMobile", call -> {
            String mobile = call.str("mobile");
            JSONObject user = byField(server, "users", "mobile", mobile);
            JSONObject answer = new JSONObject(true);
            if (user == null) {
                if (!call.str("ver_code").equals(server.smsCode(mobile))) {
                    throw new StubServer.Refused(400, "验证码错误");
                }
                answer.put("mobile_isset_status", 0);
                return answer;
            }
            server.checkSmsCode(mobile, call.str("ver_code"));
            user.put("open_id", call.str("open_id"));
            user.put("token", server.newToken());
            JSONObject userMsg = new JSONObject(true);
            userMsg.put("user_msg", userInfo(server, user));
            answer.put("mobile_isset_status", 1);
            answer.put("user_msg", userMsg);
            return answer;
        });

        server.on("App.Passport_Passport.ForgetPassword", call -> {
            JSONObject user = byField(server, "users", "mobile", call.str("account"));
            if (user == null) {
                throw new StubServer.Refused(400, "该手机号未注册");
            }
            server.checkSmsCode(call.str("account"), call.str("ver_code"));
            user.put("password", call.str("password"));
            return "";
        });

        server.on("App.Passport_Passport.GetRegisterModule", call -> server.table("industries"));

        // A new account from a mobile number and its code (open_id set when it comes from a WeChat
        // log-in) or from an Apple user id, with the industry form the user filled in.
        server.on("App.Passport_Passport.Register", call -> {
            JSONObject form = JSON.parseObject(call.str("register_msg"));
            if (form == null) {
                throw new StubServer.Refused(400, "参数错误: register_msg");
            }
            String appleUserId = call.str("apple_userid");
            String mobile = call.str("account");
            if (!appleUserId.isEmpty()) {
                if (byField(server, "users", "apple_userid", appleUserId) != null) {
                    throw new StubServer.Refused(400, "该账号已注册");
                }
            } else {
                if (byField(server, "users", "mobile", mobile) != null) {
                    throw new StubServer.Refused(400, "该手机号已注册");
                }
                server.checkSmsCode(mobile, call.str("ver_code"));
            }
            JSONObject user = new JSONObject(true);
            user.put("id", server.nextId("users"));
            user.put("mobile", mobile);
            user.put("password", "");
            user.put("token", "");
            user.put("regist_id", "");
            user.put("open_id", call.str("open_id"));
            user.put("apple_userid", appleUserId);
            user.put("nickname", mobile);
            user.put("head_img", "");
            user.put("company_name", "");
            user.put("role_id", NEW_USER_ROLE);
            user.put("department_id", 0);
            user.put("gender", 0);
            user.put("position_id", "");
            user.put("tag_ids", "");
            user.put("select_position_type", 0);
            user.put("lecturer_status", 0);
            user.put("identity_status", 1);
            user.put("member_display_status", 0);
            user.put("member_begin_time", null);
            user.put("member_end_time", null);
            user.put("member_num", 0);
            user.put("member_usenum", 0);
            user.put("live_time", 0);
            user.put("trial_status", 0);
            user.put("trial_date", "");
            user.put("createtime", now());
            setRegisterMsg(user, form);
            server.table("users").add(user);
            return "";
        });

        server.on("App.Passport_Passport.Logout", call -> {
            call.user().put("token", "");
            return "";
        });

        // The app sends the user's role id under the name role_type; the modules are those of that
        // role's type.
        server.on("App.Home_Home.GetMainModule", call -> {
            call.user();
            JSONObject modules = modules(server, server.row("roles", call.num("role_type")));
            JSONObject answer = new JSONObject(true);
            for (String key : Arrays.asList("home_module", "tabbar_module", "function_module", "admin_module",
                    "report_module", "sphy_module", "config_msg", "android_title")) {
                answer.put(key, modules.get(key));
            }
            answer.put("position_list", positions(server, null));
            answer.put("brand_list", server.table("brands"));
            answer.put("department_list", server.table("departments"));
            answer.put("role_list", server.table("roles"));
            return answer;
        });

        server.on("App.Home_Home.GetHomeData", call -> {
            JSONObject user = call.user();
            JSONArray homeModule = modules(server, server.row("roles", user.getIntValue("role_id"))).getJSONArray("home_module");
            JSONArray answer = new JSONArray();
            for (String id : call.str("module_ids").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                int component = Integer.parseInt(id.trim());
                JSONObject item = new JSONObject(true);
                item.put("component", component);
                item.put("title", "");
                for (int i = 0; i < homeModule.size(); i++) {
                    if (homeModule.getJSONObject(i).getIntValue("component") == component) {
                        item.put("title", homeModule.getJSONObject(i).getString("title"));
                    }
                }
                item.put("content", homeContent(server, user, component));
                answer.add(item);
            }
            return answer;
        });

        server.on("App.User_User.GetUserInfo", call -> userInfo(server, call.user()));

        server.on("App.User_User.SetUserInfo", call -> {
            JSONObject form = JSON.parseObject(call.str("register_msg"));
            if (form == null) {
                throw new StubServer.Refused(400, "参数错误: register_msg");
            }
            setRegisterMsg(call.user(), form);
            return "";
        });

        server.on("App.User_User.SetUserHead", call -> {
            call.user().put("head_img", call.str("img_url"));
            return "";
        });

        server.on("App.User_User.ChangePassword", call -> {
            JSONObject user = call.user();
            if (!call.str("old_password").equals(user.getString("password"))) {
                throw new StubServer.Refused(400, "原密码错误");
            }
            user.put("password", call.str("new_password"));
            return "";
        });

        server.on("App.User_User.GetJobInterest", call -> positions(server, call.user()));

        server.on("App.User_User.SetJobInterest", call -> {
            JSONObject user = call.user();
            user.put("position_id", call.str("position_id"));
            user.put("tag_ids", call.str("tag_ids"));
            user.put("select_position_type", 1);
            return "";
        });

        server.on("App.Position_Position.GetPositionList", call -> {
            call.user();
            return positions(server, null);
        });

        // Every certificate, marked got (get_status 1, get_time) for the caller's own.
        server.on("App.User_User.GetCertificateList", call -> {
            JSONObject user = call.user();
            JSONArray answer = new JSONArray();
            for (JSONObject certificate : rows(server, "certificates")) {
                JSONObject item = copy(certificate);
                item.remove("owners");
                item.put("get_status", 0);
                item.put("get_time", null);
                JSONArray owners = certificate.getJSONArray("owners");
                for (int i = 0; owners != null && i < owners.size(); i++) {
                    if (owners.getJSONObject(i).getIntValue("user_id") == user.getIntValue("id")) {
                        item.put("get_status", 1);
                        item.put("get_time", owners.getJSONObject(i).getString("get_time"));
                    }
                }
                answer.add(item);
            }
            return answer;
        });

        // collection_type 1: the collected classes, 2: the collected teachers, the latest collected (highest id) first.
        server.on("App.User_User.GetCollectionList", call -> {
            JSONObject user = call.user();
            int type = call.num("collection_type");
            List<JSONObject> collections = new ArrayList<>();
            for (JSONObject collection : rows(server, "collections")) {
                if (collection.getIntValue("user_id") == user.getIntValue("id") && collection.getIntValue("type") == type) {
                    collections.add(collection);
                }
            }
            collections.sort(Comparator.comparing((JSONObject collection) -> -collection.getIntValue("id")));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject collection : collections) {
                JSONObject target = byId(server, type == 1 ? "classes" : "teachers", collection.getIntValue("target_id"));
                if (target != null) {
                    items.add(type == 1 ? classItem(server, user, target) : teacherItem(server, user, target));
                }
            }
            return page(items, call.num("current_id"), call.num("number"));
        });

        server.on("App.User_User.GetMemberMsg", call -> vipInfo(call.user()));

        server.on("App.User_User.GetUserMsgByUserid", call -> {
            call.user();
            return vipInfo(server.row("users", call.num("user_id")));
        });

        // One group per position with its tags (id 1: tag groups), then the brands (id 3), the shape
        // PassportPresenter.queryAllFiltrateCondition turns into the class and teacher filters; the
        // sort and year rows it adds itself.
        server.on("App.Class_Class.GetFiltrateCondition", call -> {
            call.user();
            JSONArray answer = new JSONArray();
            for (JSONObject position : rows(server, "positions")) {
                JSONArray content = new JSONArray();
                for (String tagId : ids(position.getString("tag_ids"))) {
                    JSONObject tag = byId(server, "tags", Integer.parseInt(tagId));
                    if (tag != null) {
                        content.add(condition(tag.getIntValue("id"), tag.getString("tag_name")));
                    }
                }
                JSONObject group = new JSONObject(true);
                group.put("id", 1);
                group.put("position_id", position.getIntValue("id"));
                group.put("type_value", position.getString("position_name"));
                group.put("content", content);
                answer.add(group);
            }
            JSONArray brands = new JSONArray();
            for (JSONObject brand : rows(server, "brands")) {
                brands.add(condition(brand.getIntValue("id"), brand.getString("name")));
            }
            JSONObject group = new JSONObject(true);
            group.put("id", 3);
            group.put("type_value", "品牌");
            group.put("content", brands);
            answer.add(group);
            return answer;
        });
    }

    /** The content of one home component, in the shape PassportPresenter.formatHomeData reads. */
    private static JSONObject homeContent(StubServer server, JSONObject user, int component) {
        JSONObject content = new JSONObject(true);
        switch (component) {
            case 10000:
                List<JSONObject> ads = homeRows(server, "ad");
                content.put("advertisement_status", ads.isEmpty() ? 0 : 1);
                content.put("advertise_list", ads);
                break;
            case 10001:
                content.put("banner_list", homeRows(server, "banner"));
                break;
            case 10002:
                content.put("function_list", modules(server, server.row("roles", user.getIntValue("role_id"))).getJSONArray("function_module"));
                MissionCounts counts = new MissionCounts(server, user);
                content.put("train", counts.train);
                content.put("course", counts.course);
                content.put("exam", counts.exam);
                content.put("activity", counts.activity);
                content.put("post_fun", counts.growPlan);
                JSONObject unread = new JSONObject(true);
                unread.put("received_comments", unreadMessages(server, user, 1));
                unread.put("sent_comments", unreadMessages(server, user, 2));
                unread.put("received_likes", unreadMessages(server, user, 3));
                unread.put("system_message", unreadMessages(server, user, 4));
                content.put("unread_msg", unreadMessages(server, user, 0));
                content.put("unread_msg_list", unread);
                break;
            case 10003:
                content.put("course_list", top(classes(server, user), NEWEST));
                break;
            case 10004:
                content.put("course_list", top(classes(server, user), byNumber("playback_volume")));
                break;
            case 10005:
                List<JSONObject> teachers = new ArrayList<>();
                for (JSONObject teacher : rows(server, "teachers")) {
                    teachers.add(teacherItem(server, user, teacher));
                }
                content.put("teacher_list", top(teachers, byNumber("collection_num")));
                break;
            case 10006:
                content.put("live_list", top(rows(server, "lives"), NEWEST));
                break;
            case 10007:
                List<JSONObject> shares = new ArrayList<>();
                for (JSONObject share : rows(server, "shares")) {
                    shares.add(shareItem(server, user, share));
                }
                content.put("share_list", top(shares, NEWEST));
                break;
            case 99999:
                List<JSONObject> records = new ArrayList<>();
                for (JSONObject record : rows(server, "records")) {
                    JSONObject item = copy(record);
                    item.remove("definitions");
                    records.add(item);
                }
                content.put("live_list", top(records, NEWEST));
                break;
        }
        return content;
    }

    private static List<JSONObject> classes(StubServer server, JSONObject user) {
        List<JSONObject> classes = new ArrayList<>();
        for (JSONObject course : rows(server, "classes")) {
            classes.add(classItem(server, user, course));
        }
        return classes;
    }

    /** A class of the class helper's table as ClassOV: its teacher's name and the caller's like and favourite, no chapters. */
    private static JSONObject classItem(StubServer server, JSONObject user, JSONObject course) {
        JSONObject item = copy(course);
        item.remove("thumbs_users");
        item.remove("content");
        item.put("course_id", course.getIntValue("id"));
        JSONObject teacher = byId(server, "teachers", course.getIntValue("user_id"));
        if (teacher != null) {
            item.put("up_name", teacher.getString("nickname"));
            item.put("up_img", teacher.getString("head_img"));
        }
        item.put("thumbs_status", idIn(course.getJSONArray("thumbs_users"), user) ? 1 : 0);
        item.put("collection_num", collectionCount(server, 1, course.getIntValue("id"), null));
        item.put("collection_status", collectionCount(server, 1, course.getIntValue("id"), user) > 0 ? 1 : 0);
        return item;
    }

    /** A teacher as TeacherOV with its favourites and the caller's. */
    private static JSONObject teacherItem(StubServer server, JSONObject user, JSONObject teacher) {
        JSONObject item = copy(teacher);
        item.put("collection_num", collectionCount(server, 2, teacher.getIntValue("id"), null));
        item.put("collection_status", collectionCount(server, 2, teacher.getIntValue("id"), user) > 0 ? 1 : 0);
        return item;
    }

    /** A share as ShareOV with its author and the caller's like. */
    private static JSONObject shareItem(StubServer server, JSONObject user, JSONObject share) {
        JSONObject item = copy(share);
        item.remove("thumbs_users");
        JSONObject author = byId(server, "users", share.getIntValue("user_id"));
        if (author != null) {
            item.put("nickname", author.getString("nickname"));
            item.put("head_img", author.getString("head_img"));
            item.put("mobile", author.getString("mobile"));
        }
        item.put("thumbs_status", idIn(share.getJSONArray("thumbs_users"), user) ? 1 : 0);
        return item;
    }

    private static boolean idIn(JSONArray userIds, JSONObject user) {
        for (int i = 0; userIds != null && i < userIds.size(); i++) {
            if (userIds.getIntValue(i) == user.getIntValue("id")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The caller's tasks by kind not yet ended (status as MissionServices.taskStatus gives it: 3 not started,
     * 1 in progress, 2 ended) and the title of the first unfinished step of the grow plans of the caller's
     * positions, from the mission helper's missions and growth tables.
     */
    private static class MissionCounts {
        int train;
        int course;
        int exam;
        int activity;
        String growPlan = "暂无";

        MissionCounts(StubServer server, JSONObject user) {
            MissionServices missions = new MissionServices(server);
            for (JSONObject mission : rows(server, "missions")) {
                if (mission.getIntValue("user_id") != user.getIntValue("id") || missions.taskStatus(user, mission) == 2) {
                    continue;
                }
                switch (mission.getIntValue("task_type")) {
                    case 1:
                        train++;
                        break;
                    case 2:
                        course++;
                        break;
                    case 3:
                        exam++;
                        break;
                    case 4:
                        activity++;
                        break;
                }
            }
            List<String> positionIds = ids(user.getString("position_id"));
            List<JSONObject> steps = new ArrayList<>();
            for (JSONObject step : rows(server, "growth")) {
                if (positionIds.contains(String.valueOf(step.getIntValue("position_id")))) {
                    steps.add(step);
                }
            }
            steps.sort(Comparator.comparing((JSONObject step) -> step.getIntValue("stage")));
            for (JSONObject step : steps) {
                if (!stepComplete(server, user, step)) {
                    growPlan = step.getString("title");
                    break;
                }
            }
            if (!steps.isEmpty() && "暂无".equals(growPlan)) {
                growPlan = "已完成";
            }
        }
    }

    /** A grow plan step is complete when all its classes are watched and the last result of each of its papers passed. */
    private static boolean stepComplete(StubServer server, JSONObject user, JSONObject step) {
        for (String courseId : ids(step.getString("course_ids"))) {
            JSONObject course = byId(server, "classes", Integer.parseInt(courseId));
            if (course == null || !courseComplete(server, user, course)) {
                return false;
            }
        }
        for (String testId : ids(step.getString("examination_ids"))) {
            JSONObject last = null;
            for (JSONObject answer : rows(server, "test_answers")) {
                if (answer.getIntValue("user_id") == user.getIntValue("id") && answer.getString("examination_id").equals(testId)
                        && (last == null || answer.getIntValue("id") > last.getIntValue("id"))) {
                    last = answer;
                }
            }
            if (last == null || last.getIntValue("test_status") != 1) {
                return false;
            }
        }
        return true;
    }

    /** A class is complete for a user when each of its chapters is watched for its chapter_complete_time. */
    private static boolean courseComplete(StubServer server, JSONObject user, JSONObject course) {
        JSONArray chapters = course.getJSONArray("content");
        if (chapters == null || chapters.isEmpty()) {
            return false;
        }
        for (int i = 0; i < chapters.size(); i++) {
            int watched = 0;
            for (JSONObject record : rows(server, "watch")) {
                if (record.getIntValue("user_id") == user.getIntValue("id") && record.getIntValue("chapter_id") == chapters.getJSONObject(i).getIntValue("id")) {
                    watched += record.getIntValue("watch_time");
                }
            }
            if (watched < chapters.getJSONObject(i).getIntValue("chapter_complete_time")) {
                return false;
            }
        }
        return true;
    }

    /** The caller's unread messages of one type (1..4 as MessageActivity's tabs), 0 for all. */
    private static int unreadMessages(StubServer server, JSONObject user, int type) {
        int count = 0;
        for (JSONObject message : rows(server, "messages")) {
            if (message.getIntValue("user_id") == user.getIntValue("id") && message.getIntValue("read_status") == 0
                    && (type == 0 || message.getIntValue("type") == type)) {
                count++;
            }
        }
        return count;
    }

    /** The favourites of a class (type 1) or teacher (type 2); only the user's when a user is given. */
    private static int collectionCount(StubServer server, int type, int targetId, JSONObject user) {
        int count = 0;
        for (JSONObject collection : rows(server, "collections")) {
            if (collection.getIntValue("type") == type && collection.getIntValue("target_id") == targetId
                    && (user == null || collection.getIntValue("user_id") == user.getIntValue("id"))) {
                count++;
            }
        }
        return count;
    }

    private static List<JSONObject> homeRows(StubServer server, String kind) {
        List<JSONObject> answer = new ArrayList<>();
        for (JSONObject row : rows(server, "home")) {
            if (kind.equals(row.getString("kind"))) {
                answer.add(row);
            }
        }
        return answer;
    }

    /** The modules row of a role's role_type. */
    private static JSONObject modules(StubServer server, JSONObject role) {
        for (JSONObject modules : rows(server, "modules")) {
            if (modules.getIntValue("role_type") == role.getIntValue("role_type")) {
                return modules;
            }
        }
        throw new StubServer.Refused(404, "该角色没有配置模块");
    }

    /** The positions with their tags (tag_list); for a user, the chosen ones marked (isSel, sel). */
    private static JSONArray positions(StubServer server, JSONObject user) {
        List<String> chosenPositions = user == null ? new ArrayList<>() : ids(user.getString("position_id"));
        List<String> chosenTags = user == null ? new ArrayList<>() : ids(user.getString("tag_ids"));
        JSONArray answer = new JSONArray();
        for (JSONObject position : rows(server, "positions")) {
            JSONObject item = copy(position);
            JSONArray tagList = new JSONArray();
            for (String tagId : ids(position.getString("tag_ids"))) {
                JSONObject tag = byId(server, "tags", Integer.parseInt(tagId));
                if (tag != null) {
                    JSONObject tagItem = new JSONObject(true);
                    tagItem.put("tag_id", tag.getIntValue("id"));
                    tagItem.put("tag_name", tag.getString("tag_name"));
                    tagItem.put("sel", chosenTags.contains(tagId));
                    tagList.add(tagItem);
                }
            }
            item.put("isSel", chosenPositions.contains(String.valueOf(position.getIntValue("id"))));
            item.put("tag_list", tagList);
            answer.add(item);
        }
        return answer;
    }

    /**
     * The user as the app's UserBeanOV reads it: user_msg is the registration form's JSON text, the study
     * time (seconds) and the finished classes come from the class helper's watch records.
     */
    private static JSONObject userInfo(StubServer server, JSONObject user) {
        JSONObject info = copy(user);
        info.remove("password");
        info.remove("register_msg");
        info.put("user_msg", user.getJSONObject("register_msg") == null ? "{}" : user.getJSONObject("register_msg").toJSONString());
        int studyDuration = 0;
        for (JSONObject record : rows(server, "watch")) {
            if (record.getIntValue("user_id") == user.getIntValue("id")) {
                studyDuration += record.getIntValue("watch_time");
            }
        }
        int completeCourse = 0;
        for (JSONObject course : rows(server, "classes")) {
            if (courseComplete(server, user, course)) {
                completeCourse++;
            }
        }
        info.put("study_duration", studyDuration);
        info.put("complete_course", completeCourse);
        return info;
    }

    /** Stores the registration form and takes the name and company the user gave in it. */
    private static void setRegisterMsg(JSONObject user, JSONObject form) {
        user.put("register_msg", form);
        JSONArray items = form.getJSONArray("register_module");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            String value = item.getString("value");
            if (value == null || value.isEmpty()) {
                continue;
            }
            if ("name".equals(item.getString("description"))) {
                user.put("nickname", value);
            } else if ("company_name".equals(item.getString("description"))) {
                user.put("company_name", value);
            }
        }
    }

    /** The membership of a user as VipInfoOV reads it; a member while member_end_time is to come. */
    private static JSONObject vipInfo(JSONObject user) {
        JSONObject vip = new JSONObject(true);
        String end = user.getString("member_end_time");
        vip.put("id", user.getIntValue("id"));
        vip.put("token", user.getString("token"));
        vip.put("identity_status", user.getIntValue("identity_status"));
        vip.put("member_status", end != null && !end.isEmpty() && end.compareTo(now()) > 0 ? 1 : 0);
        vip.put("member_display_status", user.getIntValue("member_display_status"));
        vip.put("live_time", user.getIntValue("live_time"));
        vip.put("company_name", user.getString("company_name"));
        vip.put("member_begin_time", user.getString("member_begin_time"));
        vip.put("member_end_time", end);
        vip.put("member_num", user.getIntValue("member_num"));
        vip.put("member_usenum", user.getIntValue("member_usenum"));
        return vip;
    }

    private static JSONObject condition(int id, String name) {
        JSONObject condition = new JSONObject(true);
        condition.put("id", id);
        condition.put("tag_name", name);
        return condition;
    }

    /** Newest first: by createtime, then by id. */
    private static final Comparator<JSONObject> NEWEST = (a, b) -> {
        String timeA = a.getString("createtime") == null ? "" : a.getString("createtime");
        String timeB = b.getString("createtime") == null ? "" : b.getString("createtime");
        int byTime = timeB.compareTo(timeA);
        return byTime != 0 ? byTime : b.getIntValue("id") - a.getIntValue("id");
    };

    /** Largest first by a number field, then newest. */
    private static Comparator<JSONObject> byNumber(String field) {
        return (a, b) -> {
            int byField = b.getIntValue(field) - a.getIntValue(field);
            return byField != 0 ? byField : NEWEST.compare(a, b);
        };
    }

    private static List<JSONObject> top(List<JSONObject> rows, Comparator<JSONObject> order) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort(order);
        return sorted.subList(0, Math.min(HOME_SIZE, sorted.size()));
    }



    private static JSONObject byId(StubServer server, String table, int id) {
        for (JSONObject row : rows(server, table)) {
            if (row.getIntValue("id") == id) {
                return row;
            }
        }
        return null;
    }
}
