package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Part of the stand-in server (see StubServer): the caller's tasks (trainings, classes, tests, events), tests
 * with their marking, events and sign-ups, grow plans, messages, questionnaires, the admin ("backstage")
 * services, goods and orders. Tables (seed stubs/seed/mission.json): missions (one task of a user: user_id,
 * task_type 1 training / 2 class / 3 test / 4 event, target_id), trains (course_ids, examination_ids), tests
 * (papers: questions with their right answers under `questions`, examination_type 1 online / 2 courseware with
 * its form under `courseware_module`), test_answers (a user's result of a paper, its answers and attempts),
 * events (sign-up form under `activity_module`), event_joins, growth (one row per step of a position's plan),
 * messages (user_id the owner, type 1 comments received / 2 sent / 3 likes / 4 system), questionnaires
 * (joined_users), goods (goods_kind 1 member seats by number / 2 seat packages / 3 live traffic in KB) and
 * orders (pay_status 0 unpaid, 1 paid, 2 expired, 3 cancelled). The backstage services write the passport
 * helper's users and departments and the class helper's classes in their row shapes. There is no payment
 * service: an order only becomes paid through {@link #markPaid(int)}, the payment provider's notice.
 */
public class MissionServices extends Tables {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** An unpaid order can be paid for this long. */
    private static final int PAY_MINUTES = 30;

    private final StubServer server;

    MissionServices(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        MissionServices m = new MissionServices(server);

        // 任务
        server.on("App.Mission_Mission.GetMissionList", call -> {
            JSONObject user = call.user();
            int type = call.num("task_type");
            List<String> statuses = ids(call.str("task_status"));
            String keyword = call.str("keyword").trim();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject mission : m.missions(user, type)) {
                JSONObject row = m.missionRow(user, mission);
                String title = type == 2 ? row.getString("course_name") : row.getString("title");
                if ((statuses.isEmpty() || statuses.contains(row.getString("task_status")))
                        && (keyword.isEmpty() || title != null && title.contains(keyword))) {
                    list.add(row);
                }
            }
            return page(list, call.num("current_id"), call.num("number"));
        });

        // 培训
        server.on("App.Train_Train.GetTrainDetail", call -> {
            JSONObject user = call.user();
            JSONObject train = server.row("trains", call.num("trin_id"));
            JSONObject ov = m.trainRow(train);
            int people = 0;
            for (JSONObject mission : rows(server, "missions")) {
                if (mission.getIntValue("task_type") == 1 && mission.getIntValue("target_id") == train.getIntValue("id")) {
                    people++;
                }
            }
            ov.put("people_num", people);
            ov.put("course_list", m.classList(user, train.getString("course_ids")));
            ov.put("test_paper_list", m.testList(user, train.getString("examination_ids")));
            return ov;
        });

        server.on("App.Train_Train.GetUserTrainList", call -> {
            JSONObject user = call.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject mission : m.missions(user, 1)) {
                list.add(m.missionRow(user, mission));
            }
            return page(list, call.num("current_id"), call.num("number"));
        });

        // 考试
        server.on("App.Test_Test.GetTestDetail", call -> {
            JSONObject user = call.user();
            JSONObject test = server.row("tests", call.num("examination_id"));
            JSONObject ov = m.testOV(test, user);
            JSONArray questions = new JSONArray();
            for (JSONObject question : questions(test)) {
                JSONObject q = copy(question);
                q.remove("true_answer");
                q.remove("analysis");
                questions.add(q);
            }
            ov.put("question_content", questions);
            ov.put("courseware_introduce", test.getString("courseware_introduce"));
            ov.put("courseware_module", test.getJSONArray("courseware_module"));
            return ov;
        });

        server.on("App.Test_Test.SetOnlineAnswer", call -> {
            JSONObject user = call.user();
            JSONObject test = server.row("tests", call.num("examination_id"));
            JSONArray sheet = parseArray(call.str("answer_sheet_msg"), "answer_sheet_msg");
            JSONObject record = m.newAttempt(test, user);
            JSONArray answers = new JSONArray();
            int score = 0;
            int right = 0;
            boolean pending = false;
            for (JSONObject question : questions(test)) {
                JSONArray answer = new JSONArray();
                for (int i = 0; i < sheet.size(); i++) {
                    if (sheet.getJSONObject(i).getIntValue("question_id") == question.getIntValue("question_id")
                            && sheet.getJSONObject(i).getJSONArray("answer") != null) {
                        answer = sheet.getJSONObject(i).getJSONArray("answer");
                    }
                }
                JSONObject marked = new JSONObject(true);
                marked.put("question_id", question.getIntValue("question_id"));
                marked.put("answer", answer);
                if (question.getIntValue("question_type") == 3) {
                    // 简答、填空由人工批阅
                    pending = true;
                    marked.put("get_score", 0);
                    marked.put("answer_type", 2);
                } else {
                    String chosen = answer.isEmpty() ? "" : answer.getJSONObject(0).getString("value");
                    boolean ok = sorted(chosen).equals(sorted(question.getString("true_answer")));
                    marked.put("get_score", ok ? question.getIntValue("question_score") : 0);
                    marked.put("answer_type", ok ? 1 : 0);
                    score += marked.getIntValue("get_score");
                    right += ok ? 1 : 0;
                }
                answers.add(marked);
            }
            record.put("answers", answers);
            record.put("get_scores", score);
            record.put("right_count", right);
            record.put("test_status", pending ? 2 : score >= test.getIntValue("pass_score") ? 1 : 0);
            return "";
        });

        server.on("App.Test_Test.SetCoursewareAnswer", call -> {
            JSONObject user = call.user();
            JSONObject test = server.row("tests", call.num("examination_id"));
            JSONArray form = parseArray(call.str("courseware_msg"), "courseware_msg");
            JSONObject record = m.newAttempt(test, user);
            record.put("courseware_arr", form);
            record.put("get_scores", 0);
            record.put("right_count", 0);
            record.put("test_status", 2);
            return "";
        });

        server.on("App.Test_Test.GetTestAnswer", call -> {
            JSONObject user = call.user();
            JSONObject test = server.row("tests", call.num("examination_id"));
            JSONObject record = m.answerOf(test, user);
            if (record == null) {
                throw new StubServer.Refused(404, "暂无考试记录");
            }
            JSONObject ov = m.testOV(test, user);
            ov.put("courseware_introduce", test.getString("courseware_introduce"));
            ov.put("courseware_arr", record.getJSONArray("courseware_arr"));
            JSONArray questions = new JSONArray();
            for (JSONObject question : questions(test)) {
                JSONObject q = copy(question);
                q.put("answer", new JSONArray());
                q.put("get_score", 0);
                q.put("answer_type", 0);
                JSONArray answers = record.getJSONArray("answers");
                for (int i = 0; answers != null && i < answers.size(); i++) {
                    if (answers.getJSONObject(i).getIntValue("question_id") == question.getIntValue("question_id")) {
                        q.putAll(answers.getJSONObject(i));
                    }
                }
                questions.add(q);
            }
            ov.put("question_content", questions);
            boolean marked = record.getIntValue("test_status") != 2;
            ov.put("rank", marked ? String.valueOf(m.rank(test, record)) : "");
            ov.put("accuracy", marked && !questions.isEmpty() ? record.getIntValue("right_count") * 100 / questions.size() + "%" : "");
            return ov;
        });

        server.on("App.Test_Test.GetUserTestList", call -> {
            JSONObject user = call.user();
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject record : rows(server, "test_answers")) {
                if (record.getIntValue("user_id") == user.getIntValue("id")) {
                    records.add(record);
                }
            }
            records.sort(Comparator.comparing((JSONObject record) -> record.getString("createtime")).reversed());
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject record : records) {
                list.add(m.testOV(server.row("tests", record.getIntValue("examination_id")), user));
            }
            return page(list, call.num("current_id"), call.num("number"));
        });

        // 活动
        server.on("App.Event_Event.GetEventDetail", call -> {
            JSONObject user = call.user();
            JSONObject event = server.row("events", call.num("activity_id"));
            JSONObject ov = m.eventRow(event);
            ov.put("url_type", event.getIntValue("url_type"));
            ov.put("content_url", event.getString("content_url"));
            ov.put("activity_module", event.getJSONArray("activity_module"));
            ov.put("join_type", m.joinOf(event, user) == null ? 0 : 1);
            return ov;
        });

        server.on("App.Event_Event.JoinEvent", call -> {
            JSONObject user = call.user();
            JSONObject event = server.row("events", call.num("activity_id"));
            JSONArray form = parseArray(call.str("join_msg"), "join_msg");
            if (m.joinOf(event, user) != null) {
                throw new StubServer.Refused(400, "您已报名该活动");
            }
            JSONObject join = new JSONObject(true);
            join.put("id", server.nextId("event_joins"));
            join.put("user_id", user.getIntValue("id"));
            join.put("activity_id", event.getIntValue("id"));
            join.put("createtime", now());
            join.put("join_msg", form);
            server.table("event_joins").add(join);
            return String.valueOf(join.getIntValue("id"));
        });

        server.on("App.Event_Event.GetUserEventList", call -> {
            JSONObject user = call.user();
            List<JSONObject> list = new ArrayList<>();
            List<JSONObject> joins = rows(server, "event_joins");
            Collections.reverse(joins);
            for (JSONObject join : joins) {
                if (join.getIntValue("user_id") == user.getIntValue("id")) {
                    list.add(m.eventRow(server.row("events", join.getIntValue("activity_id"))));
                }
            }
            return page(list, call.num("current_id"), call.num("number"));
        });

        // 成长计划
        server.on("App.Growth_Growth.GetGrowthList", call -> {
            JSONObject user = call.user();
            List<String> positionIds = ids(user.getString("position_id"));
            JSONArray plans = new JSONArray();
            for (JSONObject position : rows(server, "positions")) {
                if (!positionIds.isEmpty() && !positionIds.contains(position.getString("id"))) {
                    continue;
                }
                List<JSONObject> steps = new ArrayList<>();
                for (JSONObject step : rows(server, "growth")) {
                    if (step.getIntValue("position_id") == position.getIntValue("id")) {
                        steps.add(m.stepOV(step, user));
                    }
                }
                if (steps.isEmpty()) {
                    continue;
                }
                steps.sort(Comparator.comparing((JSONObject step) -> step.getIntValue("stage")));
                JSONObject plan = new JSONObject(true);
                plan.put("position_name", position.getString("position_name"));
                plan.put("growth_msg", steps);
                plans.add(plan);
            }
            return plans;
        });

        server.on("App.Growth_Growth.GetGrowthDetail", call -> {
            JSONObject user = call.user();
            JSONObject step = server.row("growth", call.num("growth_id"));
            JSONObject ov = m.stepOV(step, user);
            ov.put("course_list", m.classList(user, step.getString("course_ids")));
            ov.put("test_paper_list", m.testList(user, step.getString("examination_ids")));
            return ov;
        });

        // 消息: 读过的一类消息随即标为已读
        server.on("App.Message_Message.GetMessageList", call -> {
            JSONObject user = call.user();
            int type = call.num("type");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject message : rows(server, "messages")) {
                if (message.getIntValue("user_id") == user.getIntValue("id") && message.getIntValue("type") == type) {
                    mine.add(message);
                }
            }
            mine.sort(Comparator.comparing((JSONObject message) -> message.getString("createtime"))
                    .thenComparing(message -> message.getIntValue("id")).reversed());
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject message : mine) {
                JSONObject ov = copy(message);
                if (message.containsKey("comment_user_id")) {
                    JSONObject author = m.userById(message.getIntValue("comment_user_id"));
                    ov.put("comment_user_nickname", author.getString("nickname"));
                    ov.put("comment_user_headimg", author.getString("head_img"));
                }
                if (message.containsKey("thumbs_user_id")) {
                    JSONObject liker = m.userById(message.getIntValue("thumbs_user_id"));
                    ov.put("thumbs_user_nickname", liker.getString("nickname"));
                    ov.put("thumbs_user_headimg", liker.getString("head_img"));
                }
                list.add(ov);
            }
            JSONArray page = page(list, call.num("current_id"), call.num("number"));
            for (JSONObject message : mine) {
                message.put("read_status", 1);
            }
            return page;
        });

        // 问卷: type 0 未参与, 1 已参与
        server.on("App.Questionnaire_Questionnaire.GetQuestionnaireList", call -> {
            JSONObject user = call.user();
            boolean joined = call.num("type") == 1;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : newestFirst(rows(server, "questionnaires"))) {
                JSONArray users = row.getJSONArray("joined_users");
                if ((users != null && users.contains(user.getIntValue("id"))) == joined) {
                    JSONObject ov = copy(row);
                    ov.remove("joined_users");
                    list.add(ov);
                }
            }
            return page(list, call.num("current_id"), call.num("number"));
        });

        // 后台: 用户
        server.on("App.Backstage_Backstage.GetUserList", call -> {
            call.user();
            String departmentId = call.str("department_id");
            String positionId = call.str("position_id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : newestFirst(rows(server, "users"))) {
                if ((departmentId.isEmpty() || departmentId.equals(row.getString("department_id")))
                        && (positionId.isEmpty() || ids(row.getString("position_id")).contains(positionId))) {
                    list.add(m.memberOV(row));
                }
            }
            return page(list, call.num("current_id"), call.num("number"));
        });

        server.on("App.Backstage_Backstage.AddUser", call -> {
            JSONObject admin = call.user();
            String mobile = call.str("mobile");
            for (JSONObject row : rows(server, "users")) {
                if (mobile.equals(row.getString("mobile"))) {
                    throw new StubServer.Refused(400, "该手机号已存在");
                }
            }
            JSONObject user = new JSONObject(true);
            user.put("id", server.nextId("users"));
            user.put("mobile", mobile);
            user.put("password", "");
            user.put("token", "");
            user.put("regist_id", "");
            user.put("open_id", "");
            user.put("apple_userid", "");
            user.put("nickname", call.str("nickname"));
            user.put("head_img", "");
            user.put("company_name", admin.getString("company_name"));
            user.put("role_id", call.num("role_id"));
            user.put("department_id", call.num("department_id"));
            user.put("gender", call.num("gender"));
            user.put("position_id", call.str("position_id"));
            user.put("tag_ids", "");
            user.put("select_position_type", 0);
            user.put("lecturer_status", 0);
            user.put("identity_status", 0);
            user.put("member_display_status", admin.getIntValue("member_display_status"));
            user.put("complete_course", 0);
            user.put("study_duration", 0);
            user.put("member_begin_time", null);
            user.put("member_end_time", null);
            user.put("member_num", 0);
            user.put("member_usenum", 0);
            user.put("live_time", 0);
            user.put("trial_status", call.num("trial_status"));
            user.put("trial_date", call.str("trial_date"));
            user.put("createtime", now());
            user.put("register_msg", registerMsg(admin, user));
            server.table("users").add(user);
            return String.valueOf(user.getIntValue("id"));
        });

        server.on("App.Backstage_Backstage.EditUser", call -> {
            call.user();
            JSONObject user = server.row("users", call.num("user_id"));
            user.put("nickname", call.str("nickname"));
            user.put("role_id", call.num("role_id"));
            user.put("gender", call.num("gender"));
            user.put("department_id", call.num("department_id"));
            user.put("trial_status", call.num("trial_status"));
            user.put("trial_date", call.str("trial_date"));
            return "";
        });

        server.on("App.Backstage_Backstage.GetRoleList", call -> {
            call.user();
            return server.table("roles");
        });

        // 后台: 组织结构 (平铺, 由 app 按 pid 组成树)
        server.on("App.Backstage_Backstage.GetDepartmentList", call -> {
            call.user();
            return server.table("departments");
        });

        server.on("App.Backstage_Backstage.AddDepartment", call -> {
            call.user();
            JSONObject department = new JSONObject(true);
            department.put("id", server.nextId("departments"));
            department.put("pid", call.num("pid"));
            department.put("department_name", call.str("name"));
            server.table("departments").add(department);
            return String.valueOf(department.getIntValue("id"));
        });

        server.on("App.Backstage_Backstage.EditDepartment", call -> {
            call.user();
            JSONObject department = server.row("departments", call.num("depart_id"));
            department.put("pid", call.num("pid"));
            department.put("department_name", call.str("department_name"));
            return "";
        });

        // 后台: 课程
        server.on("App.Backstage_Backstage.GetClassList", call -> {
            JSONObject user = call.user();
            List<JSONObject> byViews = rows(server, "classes");
            byViews.sort(Comparator.comparing((JSONObject row) -> -row.getIntValue("playback_volume")).thenComparing(row -> row.getIntValue("id")));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : rows(server, "classes")) {
                JSONObject ov = m.classOV(row, user);
                ov.put("rank", byViews.indexOf(row) + 1);
                JSONArray chapters = new JSONArray();
                for (JSONObject chapter : chapters(row)) {
                    JSONObject chapterOV = copy(chapter);
                    // AddClassActivity sends a chapter's course_id back as its courseware_id
                    chapterOV.put("course_id", chapter.getIntValue("courseware_id"));
                    chapters.add(chapterOV);
                }
                ov.put("content", chapters);
                list.add(ov);
            }
            list.sort(Comparator.comparing((JSONObject ov) -> ov.getString("createtime")).thenComparing(ov -> ov.getIntValue("id")).reversed());
            return page(list, call.num("current_id"), call.num("number"));
        });

        server.on("App.Backstage_Backstage.AddClass", call -> {
            JSONObject user = call.user();
            JSONArray chapterMsg = parseArray(call.str("chapter_msg"), "chapter_msg");
            JSONObject course = new JSONObject(true);
            course.put("id", server.nextId("classes"));
            JSONObject teacher = byField(server, "teachers", "mobile", user.getString("mobile"));
            course.put("user_id", teacher == null ? 0 : teacher.getIntValue("id"));
            course.put("up_name", user.getString("nickname"));
            course.put("up_img", user.getString("head_img"));
            m.setClass(course, call);
            course.put("course_type", 1);
            course.put("course_status", 1);
            course.put("rank", 0);
            course.put("playback_volume", 0);
            course.put("like_number", 0);
            course.put("thumbs_users", new JSONArray());
            course.put("comment_num", 0);
            course.put("collection_num", 0);
            course.put("createtime", now());
            course.put("content", m.chapters(course, chapterMsg));
            server.table("classes").add(course);
            return String.valueOf(course.getIntValue("id"));
        });

        server.on("App.Backstage_Backstage.EditClass", call -> {
            call.user();
            JSONObject course = server.row("classes", call.num("course_id"));
            JSONArray chapterMsg = parseArray(call.str("chapter_msg"), "chapter_msg");
            m.setClass(course, call);
            course.put("content", m.chapters(course, chapterMsg));
            return "";
        });

        // 后台: 可选作章节的课件 (资料库) 和试卷
        server.on("App.Backstage_Backstage.GetChapterList", call -> {
            call.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject item : newestFirst(rows(server, "library"))) {
                JSONObject chapter = new JSONObject(true);
                chapter.put("id", item.getIntValue("id"));
                chapter.put("course_id", item.getIntValue("id"));
                chapter.put("ware_name", item.getString("title"));
                chapter.put("title", item.getString("title"));
                chapter.put("content", item.getString("content"));
                chapter.put("chapter_complete_time", 0);
                chapter.put("video_id", item.getString("video_id") == null ? "" : item.getString("video_id"));
                list.add(chapter);
            }
            return page(list, call.num("current_id"), call.num("number"));
        });

        server.on("App.Backstage_Backstage.GetTestList", call -> {
            JSONObject user = call.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject test : newestFirst(rows(server, "tests"))) {
                list.add(m.testOV(test, user));
            }
            return page(list, call.num("current_id"), call.num("number"));
        });

        // 商品
        server.on("App.Goods_Goods.GetGoodsList", call -> {
            call.user();
            return server.table("goods");
        });

        server.on("App.Goods_Goods.GetMemberList", call -> {
            call.user();
            return m.memberPrices(call.num("platform"), 1);
        });

        server.on("App.Order_Order.GetConversionPrice", call -> {
            JSONObject user = call.user();
            return m.memberPrices(call.num("platform"), m.remaining(user));
        });

        server.on("App.Goods_Goods.GetLiveGoodsList", call -> {
            call.user();
            JSONArray list = new JSONArray();
            for (JSONObject goods : m.goods(call.num("platform"), 3)) {
                list.add(goods);
            }
            return list;
        });

        // 订单
        server.on("App.Order_Order.SetOrder", call -> {
            JSONObject user = call.user();
            JSONObject goods = server.row("goods", call.num("goods_id"));
            int number = call.num("goods_num");
            int orderType = call.num("order_type");
            if (number <= 0) {
                throw new StubServer.Refused(400, "购买数量错误");
            }
            boolean seats = goods.getIntValue("goods_kind") != 3;
            double price = goods.getDoubleValue("goods_preferent_price") * number;
            String memberTime = "";
            String title = "购买直播流量";
            if (seats && orderType == 1) {
                // 扩容: 按会员剩余时间折算
                price = price * m.remaining(user);
                memberTime = day(now()) + " 至 " + day(user.getString("member_end_time"));
                title = "会员扩容";
            } else if (seats) {
                String start = m.isMember(user) ? user.getString("member_end_time") : now();
                memberTime = day(start) + " 至 " + day(addDays(start, goods.getIntValue("member_days")));
                title = m.isMember(user) ? "会员续费" : "开通会员";
            }
            JSONObject order = new JSONObject(true);
            order.put("id", server.nextId("orders"));
            order.put("user_id", user.getIntValue("id"));
            order.put("order_no", "YYS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", order.getIntValue("id")));
            order.put("goods_id", goods.getIntValue("id"));
            order.put("goods_num", number);
            order.put("order_type", orderType);
            order.put("note", call.str("note"));
            order.put("order_title", title);
            order.put("goods_name", goods.getString("goods_name"));
            order.put("order_price", Math.round(price * 100) / 100.0);
            order.put("pay_status", 0);
            order.put("pay_type", 0);
            order.put("invoice_status", 0);
            order.put("contract_status", 0);
            order.put("createtime", now());
            order.put("overdue_time", new SimpleDateFormat(TIME).format(new Date(System.currentTimeMillis() + PAY_MINUTES * 60 * 1000L)));
            order.put("paytime", "");
            order.put("member_time", memberTime);
            server.table("orders").add(order);
            return m.orderOV(order);
        });

        server.on("App.Order_Order.GetOrderDetail", call -> m.orderOV(m.order(call.user(), call.num("order_id"))));

        server.on("App.Order_Order.GetOrderList", call -> {
            JSONObject user = call.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject order : newestFirst(rows(server, "orders"))) {
                if (order.getIntValue("user_id") == user.getIntValue("id")) {
                    list.add(m.orderOV(order));
                }
            }
            return page(list, call.num("current_id"), call.num("number"));
        });

        server.on("App.Order_Order.CancelOrder", call -> {
            JSONObject order = m.order(call.user(), call.num("order_id"));
            if (m.payStatus(order) != 0) {
                throw new StubServer.Refused(400, "只能取消待支付的订单");
            }
            order.put("pay_status", 3);
            return "";
        });

        // 支付参数: 不把订单标为已支付, 支付结果只由支付方的通知 (markPaid) 带来
        server.on("App.Order_Order.OrderPay", call -> {
            JSONObject order = m.order(call.user(), call.num("order_id"));
            if (m.payStatus(order) != 0) {
                throw new StubServer.Refused(400, "订单不是待支付状态");
            }
            int payType = call.num("pay_type");
            String amount = String.format("%.2f", order.getDoubleValue("order_price"));
            JSONObject pay = new JSONObject(true);
            if (payType == 2) {
                JSONObject biz = new JSONObject(true);
                biz.put("out_trade_no", order.getString("order_no"));
                biz.put("total_amount", amount);
                biz.put("subject", order.getString("order_title") + "-" + order.getString("goods_name"));
                // With sign_type=RSA2, Alipay expects an RSA-SHA256 signature made with the
                // merchant's private key. This stub instead appends an MD5 hex of the unsigned
                // string under sign, and leaves biz_content without URL encoding, so the Alipay
                // SDK would reject these parameters.
                String content = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + biz.toJSONString() + "&charset=utf-8"
                        + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now() + "&version=1.0";
                pay.put("pay_parameters", content + "&sign=" + md5(content));
            } else if (payType == 1) {
                pay.put("appid", "YOUR_WX_APP_ID");
                pay.put("partnerid", "YOUR_WX_MCH_ID");
                // Real WeChat Pay issues prepayid from its unified-order call. Here no call to
                // WeChat is made, and the id is only "wx" followed by the order number.
                pay.put("prepayid", "wx" + order.getString("order_no"));
                pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                pay.put("package", "Sign=WXPay");
                // WeChat Pay signs app payment parameters over the key=value pairs sorted by key,
                // joined with "&" and followed by the merchant API key. This stub takes the MD5 of
                // the JSON text with no key, so the WeChat SDK would not accept this paySign.
                pay.put("paySign", md5(pay.toJSONString()));
            } else {
                throw new StubServer.Refused(400, "不支持的支付方式");
            }
            order.put("pay_type", payType);
            return pay;
        });
    }

    /**
     * The payment provider's notice that an order was paid (for tests; no service reaches it): the order becomes
     * paid and the buyer gets what it bought, seats and membership time or live traffic.
     */
    void markPaid(int orderId) {
        synchronized (server) {
            JSONObject order = server.row("orders", orderId);
            if (payStatus(order) != 0) {
                throw new IllegalStateException("订单不是待支付状态: " + orderId);
            }
            order.put("pay_status", 1);
            order.put("paytime", now());
            JSONObject user = server.row("users", order.getIntValue("user_id"));
            JSONObject goods = server.row("goods", order.getIntValue("goods_id"));
            int number = order.getIntValue("goods_num");
            if (goods.getIntValue("goods_kind") == 3) {
                user.put("live_time", user.getIntValue("live_time") + goods.getIntValue("goods_attribute") * number);
                return;
            }
            int seats = goods.getIntValue("goods_attribute") * number;
            if (order.getIntValue("order_type") == 1) {
                user.put("member_num", user.getIntValue("member_num") + seats);
            } else {
                boolean member = isMember(user);
                String start = member ? user.getString("member_end_time") : now();
                if (!member) {
                    user.put("member_begin_time", start);
                }
                user.put("member_end_time", addDays(start, goods.getIntValue("member_days")));
                user.put("member_num", seats);
            }
        }
    }

    /**
     * A task's status as MissionAdapter shows it: 3 not started, 1 in progress, 2 ended. Trainings, tests and
     * events by their time span; a class by the user's progress (not begun, watching, all watched).
     */
    int taskStatus(JSONObject user, JSONObject mission) {
        if (mission.getIntValue("task_type") == 2) {
            JSONObject ov = classOV(server.row("classes", mission.getIntValue("target_id")), user);
            return ov.getIntValue("completion") >= 100 ? 2 : watchedAny(user, ov.getIntValue("id")) ? 1 : 3;
        }
        String[] tables = {"", "trains", "", "tests", "events"};
        return timeStatus(server.row(tables[mission.getIntValue("task_type")], mission.getIntValue("target_id")));
    }

    /** The user's tasks of one type, newest first. */
    private List<JSONObject> missions(JSONObject user, int type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject mission : newestFirst(rows(server, "missions"))) {
            if (mission.getIntValue("user_id") == user.getIntValue("id") && mission.getIntValue("task_type") == type) {
                list.add(mission);
            }
        }
        return list;
    }

    /** A task as MissionPresenter.queryMission reads it: the training, class, test or event with its status. */
    private JSONObject missionRow(JSONObject user, JSONObject mission) {
        int id = mission.getIntValue("target_id");
        JSONObject row;
        switch (mission.getIntValue("task_type")) {
            case 1:
                row = trainRow(server.row("trains", id));
                break;
            case 2:
                row = classOV(server.row("classes", id), user);
                break;
            case 3:
                row = testOV(server.row("tests", id), user);
                break;
            default:
                row = eventRow(server.row("events", id));
                break;
        }
        row.put("task_status", taskStatus(user, mission));
        return row;
    }

    private JSONObject trainRow(JSONObject train) {
        JSONObject ov = new JSONObject(true);
        ov.put("id", train.getIntValue("id"));
        ov.put("title", train.getString("title"));
        ov.put("img", train.getString("img"));
        ov.put("release_user", train.getString("release_user"));
        ov.put("begin_time", train.getString("begin_time"));
        ov.put("end_time", train.getString("end_time"));
        ov.put("exam_condition_status", train.getIntValue("exam_condition_status"));
        ov.put("task_status", timeStatus(train));
        return ov;
    }

    private JSONObject eventRow(JSONObject event) {
        JSONObject ov = new JSONObject(true);
        ov.put("id", event.getIntValue("id"));
        ov.put("title", event.getString("title"));
        ov.put("img", event.getString("img"));
        ov.put("content", event.getString("content"));
        ov.put("type", event.getIntValue("type"));
        ov.put("begin_time", event.getString("begin_time"));
        ov.put("end_time", event.getString("end_time"));
        ov.put("task_status", timeStatus(event));
        return ov;
    }

    /** A class as ClassOV with the teacher and the user's progress (completion, per cent of the chapters' time watched). */
    private JSONObject classOV(JSONObject row, JSONObject user) {
        JSONObject ov = copy(row);
        ov.remove("thumbs_users");
        ov.remove("content");
        ov.put("course_id", row.getIntValue("id"));
        for (JSONObject teacher : rows(server, "teachers")) {
            if (teacher.getIntValue("id") == row.getIntValue("user_id")) {
                ov.put("up_name", teacher.getString("nickname"));
                ov.put("up_img", teacher.getString("head_img"));
            }
        }
        int need = 0;
        int done = 0;
        for (JSONObject chapter : chapters(row)) {
            int watched = 0;
            for (JSONObject record : rows(server, "watch")) {
                if (record.getIntValue("user_id") == user.getIntValue("id") && record.getIntValue("chapter_id") == chapter.getIntValue("id")) {
                    watched += record.getIntValue("watch_time");
                }
            }
            need += chapter.getIntValue("chapter_complete_time");
            done += Math.min(watched, chapter.getIntValue("chapter_complete_time"));
        }
        ov.put("video_num", chapters(row).size());
        ov.put("completion", need == 0 ? 0 : done * 100 / need);
        return ov;
    }

    private boolean watchedAny(JSONObject user, int courseId) {
        for (JSONObject record : rows(server, "watch")) {
            if (record.getIntValue("user_id") == user.getIntValue("id") && record.getIntValue("course_id") == courseId) {
                return true;
            }
        }
        return false;
    }

    private JSONArray classList(JSONObject user, String courseIds) {
        JSONArray list = new JSONArray();
        for (String id : ids(courseIds)) {
            list.add(classOV(server.row("classes", Integer.parseInt(id)), user));
        }
        return list;
    }

    /**
     * A paper as TestPaperOV without its questions, with the user's last result: test_status 4 not taken,
     * 1 passed, 0 failed, 2 being marked.
     */
    private JSONObject testOV(JSONObject test, JSONObject user) {
        JSONObject ov = new JSONObject(true);
        ov.put("id", test.getIntValue("id"));
        ov.put("examination_id", test.getIntValue("id"));
        ov.put("title", test.getString("title"));
        ov.put("img", test.getString("img"));
        ov.put("examination_type", test.getIntValue("examination_type"));
        ov.put("test_duration", test.getIntValue("test_duration"));
        ov.put("question_count", questions(test).size());
        int scores = 0;
        for (JSONObject question : questions(test)) {
            scores += question.getIntValue("question_score");
        }
        ov.put("scores", scores);
        ov.put("is_reexam", test.getIntValue("is_reexam"));
        ov.put("begin_time", test.getString("begin_time"));
        ov.put("end_time", test.getString("end_time"));
        ov.put("task_status", timeStatus(test));
        JSONObject record = answerOf(test, user);
        ov.put("test_status", record == null ? 4 : record.getIntValue("test_status"));
        ov.put("get_scores", record == null ? 0 : record.getIntValue("get_scores"));
        return ov;
    }

    private JSONArray testList(JSONObject user, String testIds) {
        JSONArray list = new JSONArray();
        for (String id : ids(testIds)) {
            list.add(testOV(server.row("tests", Integer.parseInt(id)), user));
        }
        return list;
    }

    private JSONObject answerOf(JSONObject test, JSONObject user) {
        for (JSONObject record : rows(server, "test_answers")) {
            if (record.getIntValue("user_id") == user.getIntValue("id") && record.getIntValue("examination_id") == test.getIntValue("id")) {
                return record;
            }
        }
        return null;
    }

    /** The user's result row of a paper for a new attempt (refused when the paper can't be taken again). */
    private JSONObject newAttempt(JSONObject test, JSONObject user) {
        JSONObject record = answerOf(test, user);
        if (record != null && test.getIntValue("is_reexam") != 1) {
            throw new StubServer.Refused(400, "该考试不允许重考");
        }
        if (record == null) {
            record = new JSONObject(true);
            record.put("id", server.nextId("test_answers"));
            record.put("user_id", user.getIntValue("id"));
            record.put("examination_id", test.getIntValue("id"));
            record.put("attempts", 0);
            server.table("test_answers").add(record);
        }
        record.put("attempts", record.getIntValue("attempts") + 1);
        record.put("createtime", now());
        return record;
    }

    /** 1 + the number of marked results of the paper with a higher score. */
    private int rank(JSONObject test, JSONObject record) {
        int rank = 1;
        for (JSONObject other : rows(server, "test_answers")) {
            if (other.getIntValue("examination_id") == test.getIntValue("id") && other.getIntValue("test_status") != 2
                    && other.getIntValue("get_scores") > record.getIntValue("get_scores")) {
                rank++;
            }
        }
        return rank;
    }

    private JSONObject joinOf(JSONObject event, JSONObject user) {
        for (JSONObject join : rows(server, "event_joins")) {
            if (join.getIntValue("user_id") == user.getIntValue("id") && join.getIntValue("activity_id") == event.getIntValue("id")) {
                return join;
            }
        }
        return null;
    }

    /** A grow plan step as GrowPlanItemOV: complete when all its classes are watched and all its papers passed. */
    private JSONObject stepOV(JSONObject step, JSONObject user) {
        JSONObject ov = copy(step);
        boolean complete = true;
        for (Object course : classList(user, step.getString("course_ids"))) {
            complete = complete && ((JSONObject) course).getIntValue("completion") >= 100;
        }
        for (Object test : testList(user, step.getString("examination_ids"))) {
            complete = complete && ((JSONObject) test).getIntValue("test_status") == 1;
        }
        ov.put("complete_status", complete ? 1 : 0);
        return ov;
    }

    private JSONObject userById(int id) {
        for (JSONObject user : rows(server, "users")) {
            if (user.getIntValue("id") == id) {
                return user;
            }
        }
        return new JSONObject();
    }

    /** A user as MemberOV, with the names of its positions. */
    private JSONObject memberOV(JSONObject row) {
        JSONObject ov = new JSONObject(true);
        for (String key : Arrays.asList("id", "nickname", "head_img", "mobile", "gender", "department_id", "position_id", "role_id", "trial_status")) {
            ov.put(key, row.get(key));
        }
        String trialDate = row.getString("trial_date");
        ov.put("trial_date", trialDate == null || trialDate.isEmpty() ? null : trialDate);
        JSONArray positions = new JSONArray();
        List<String> positionIds = ids(row.getString("position_id"));
        for (JSONObject position : rows(server, "positions")) {
            if (positionIds.contains(position.getString("id"))) {
                JSONObject item = new JSONObject(true);
                item.put("id", position.getIntValue("id"));
                item.put("position_name", position.getString("position_name"));
                positions.add(item);
            }
        }
        ov.put("position_msg", positions);
        return ov;
    }

    /** A new user's registration form: the admin's industry form, filled with the new user's name and company. */
    private static JSONObject registerMsg(JSONObject admin, JSONObject user) {
        JSONObject form = admin.getJSONObject("register_msg");
        if (form == null) {
            return null;
        }
        form = JSON.parseObject(form.toJSONString());
        JSONArray items = form.getJSONArray("register_module");
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            String description = item.getString("description");
            item.put("value", "name".equals(description) ? user.getString("nickname")
                    : "company_name".equals(description) ? user.getString("company_name") : "");
        }
        return form;
    }

    private void setClass(JSONObject course, StubServer.Call call) {
        course.put("course_name", call.str("name"));
        course.put("course_img", call.str("img"));
        course.put("introduce", call.str("introduce"));
        course.put("tag", call.str("tag"));
        course.put("brand", call.str("brand_id"));
    }

    /**
     * A class's chapters from the chapter_msg the app sends (title, content, chapter_complete_time, examination_id,
     * courseware_id), with the courseware's name and video and the paper's title and figures. A chapter keeps its
     * id when the class already has it, others get new ids (unique over all classes, as the watch records use them).
     */
    private JSONArray chapters(JSONObject course, JSONArray chapterMsg) {
        List<Integer> kept = new ArrayList<>();
        for (JSONObject chapter : chapters(course)) {
            kept.add(chapter.getIntValue("id"));
        }
        int nextId = 0;
        for (JSONObject row : rows(server, "classes")) {
            for (JSONObject chapter : chapters(row)) {
                nextId = Math.max(nextId, chapter.getIntValue("id"));
            }
        }
        JSONArray chapters = new JSONArray();
        for (int i = 0; i < chapterMsg.size(); i++) {
            JSONObject msg = chapterMsg.getJSONObject(i);
            JSONObject chapter = new JSONObject(true);
            chapter.put("id", kept.contains(msg.getIntValue("id")) ? msg.getIntValue("id") : ++nextId);
            chapter.put("course_id", course.getIntValue("id"));
            chapter.put("title", msg.getString("title"));
            chapter.put("content", msg.getString("content"));
            chapter.put("chapter_complete_time", msg.getIntValue("chapter_complete_time"));
            chapter.put("courseware_id", msg.getIntValue("courseware_id"));
            chapter.put("ware_name", "");
            chapter.put("video_id", "");
            for (JSONObject item : rows(server, "library")) {
                if (item.getIntValue("id") == msg.getIntValue("courseware_id")) {
                    chapter.put("ware_name", item.getString("title"));
                    if (chapter.getString("content") == null || chapter.getString("content").isEmpty()) {
                        chapter.put("content", item.getString("content"));
                    }
                    chapter.put("video_id", item.getString("video_id") == null ? "" : item.getString("video_id"));
                }
            }
            JSONObject test = null;
            for (JSONObject row : rows(server, "tests")) {
                if (row.getIntValue("id") == msg.getIntValue("examination_id")) {
                    test = row;
                }
            }
            chapter.put("examination_id", test == null ? 0 : test.getIntValue("id"));
            chapter.put("examination_title", test == null ? "" : test.getString("title"));
            chapter.put("test_duration", test == null ? 0 : test.getIntValue("test_duration"));
            chapter.put("question_count", test == null ? 0 : questions(test).size());
            chapter.put("is_reexam", test == null ? 0 : test.getIntValue("is_reexam"));
            chapters.add(chapter);
        }
        return chapters;
    }

    /** The platform's goods of one kind. */
    private List<JSONObject> goods(int platform, int kind) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject goods : rows(server, "goods")) {
            if (goods.getIntValue("goods_kind") == kind && ids(goods.getString("platform")).contains(String.valueOf(platform))) {
                list.add(goods);
            }
        }
        return list;
    }

    /** The seat prices as BuyVipActivity reads them (member: by number, setmeal: packages), times a share of a year. */
    private JSONObject memberPrices(int platform, double share) {
        JSONObject prices = new JSONObject(true);
        String[] keys = {"", "member", "setmeal"};
        for (int kind = 1; kind <= 2; kind++) {
            JSONArray list = new JSONArray();
            for (JSONObject goods : goods(platform, kind)) {
                JSONObject ov = copy(goods);
                ov.put("goods_price", Math.round(goods.getDoubleValue("goods_price") * share * 100) / 100.0);
                ov.put("goods_preferent_price", Math.round(goods.getDoubleValue("goods_preferent_price") * share * 100) / 100.0);
                list.add(ov);
            }
            prices.put(keys[kind], list);
        }
        return prices;
    }

    private boolean isMember(JSONObject user) {
        String end = user.getString("member_end_time");
        return end != null && !end.isEmpty() && end.compareTo(now()) > 0;
    }

    /** The years (or share of a year) left of the user's membership: seats added now are paid up to its end. */
    private double remaining(JSONObject user) {
        if (!isMember(user)) {
            throw new StubServer.Refused(400, "请先开通会员");
        }
        long millis = parse(user.getString("member_end_time")).getTime() - System.currentTimeMillis();
        return millis / (365 * 24 * 3600 * 1000.0);
    }

    private JSONObject order(JSONObject user, int orderId) {
        JSONObject order = server.row("orders", orderId);
        if (order.getIntValue("user_id") != user.getIntValue("id")) {
            throw new StubServer.Refused(404, "订单不存在");
        }
        return order;
    }

    /** An unpaid order past its time to pay is expired (2). */
    private int payStatus(JSONObject order) {
        if (order.getIntValue("pay_status") == 0 && order.getString("overdue_time").compareTo(now()) < 0) {
            order.put("pay_status", 2);
        }
        return order.getIntValue("pay_status");
    }

    private JSONObject orderOV(JSONObject order) {
        payStatus(order);
        JSONObject ov = copy(order);
        ov.remove("user_id");
        return ov;
    }

    /** 3 not started, 1 in progress, 2 ended, by a row's begin_time and end_time. */
    private static int timeStatus(JSONObject row) {
        String now = now();
        return now.compareTo(row.getString("begin_time")) < 0 ? 3 : now.compareTo(row.getString("end_time")) > 0 ? 2 : 1;
    }

    private static List<JSONObject> questions(JSONObject test) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray questions = test.getJSONArray("questions");
        for (int i = 0; questions != null && i < questions.size(); i++) {
            list.add(questions.getJSONObject(i));
        }
        return list;
    }


    /** A choice answer in one form: its keys sorted, comma-separated ("C,A" and "A,C" are the same answer). */
    private static String sorted(String keys) {
        List<String> list = ids(keys == null ? "" : keys);
        Collections.sort(list);
        return String.join(",", list);
    }

    private static JSONArray parseArray(String text, String name) {
        try {
            JSONArray array = JSON.parseArray(text);
            if (array != null) {
                return array;
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new StubServer.Refused(400, "参数错误: " + name);
    }







    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String addDays(String time, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(time));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(TIME).format(calendar.getTime());
    }

    private static String day(String time) {
        return time.substring(0, 10);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
