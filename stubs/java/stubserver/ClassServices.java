package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see StubServer): classes with their chapters, comments and watch records,
 * teachers, lives and recordings, search, the share community, rankings and the library. Tables (seed
 * stubs/seed/class.json): classes (chapters under `content`, likers under `thumbs_users`, the teacher's id in
 * `user_id`), class_comments (pid = the comment replied to, parent_id = the top comment of its thread),
 * teachers, lives, records (recordings, their definitions under `definitions`), shares, share_comments,
 * library, hot_keywords, watch (one row per chapter time report) and teacher_applications. Favourites go to
 * the passport services' `collections` table; users are read from their `users` table. A comment, reply or like
 * leaves a message for whom it concerns in the mission services' `messages` table (see {@link #tell}).
 */
public class ClassServices extends Tables {

    /** The watch records of the last hour count as "watching now". */
    private static final long WATCHING_MILLIS = 60 * 60 * 1000L;

    static void register(StubServer server) {
        // 课程
        server.on("App.Class_Class.GetClassList", call -> {
            JSONObject user = call.user();
            List<String> tagIds = ids(call.str("tag_ids"));
            int year = call.num("year");
            int brand = call.num("brand");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : rows(server, "classes")) {
                if (!ids(row.getString("tag")).containsAll(tagIds)
                        || year != 0 && !row.getString("createtime").startsWith(year + "-")
                        || brand != 0 && !ids(row.getString("brand")).contains(String.valueOf(brand))) {
                    continue;
                }
                list.add(classOV(server, row, user));
            }
            // sort: 0 综合排序(最新), 1 最多观看, 2 最多评论, 3 最多点赞, 4 最多收藏
            int sort = call.num("sort");
            String[] counts = {"", "playback_volume", "comment_num", "like_number", "collection_num"};
            Comparator<JSONObject> order = sort >= 1 && sort <= 4
                    ? Comparator.comparing((JSONObject ov) -> ov.getIntValue(counts[sort]))
                    : Comparator.comparing((JSONObject ov) -> ov.getString("createtime"));
            list.sort(order.thenComparing(ov -> ov.getIntValue("id")).reversed());
            return page(list, "id", call.num("current_id"), call.num("number"));
        });

        server.on("App.Class_Class.GetClassDetail", call -> {
            JSONObject user = call.user();
            JSONObject row = server.row("classes", call.num("course_id"));
            JSONObject ov = classOV(server, row, user);
            JSONArray chapters = new JSONArray();
            for (JSONObject chapter : chapters(row)) {
                chapters.add(chapterOV(server, row, chapter, user));
            }
            ov.put("content", chapters);
            List<JSONObject> comments = topComments(server, row.getIntValue("id"));
            JSONArray commentList = new JSONArray();
            for (int i = 0; i < comments.size() && i < 3; i++) {
                commentList.add(classCommentOV(server, comments.get(i), user));
            }
            ov.put("comment_list", commentList);
            ov.put("recommend_course", recommend(server, row, user));
            ov.put("watching_user", watching(server, row.getIntValue("id")).toJSONString());
            return ov;
        });

        server.on("App.Class_Class.ThumbsClass", call -> {
            JSONObject user = call.user();
            JSONObject row = server.row("classes", call.num("course_id"));
            boolean liked = toggle(row, user);
            return liked ? "1" : "0";
        });

        server.on("App.Class_Class.CollectClass", call -> {
            JSONObject user = call.user();
            JSONObject row = server.row("classes", call.num("course_id"));
            boolean collected = toggleCollection(server, user, 1, row.getIntValue("id"));
            row.put("collection_num", collections(server, 1, row.getIntValue("id")));
            return collected ? "1" : "0";
        });

        server.on("App.Class_Class.SetChapterTime", call -> {
            JSONObject user = call.user();
            int chapterId = call.num("chapter_id");
            JSONObject course = null;
            for (JSONObject row : rows(server, "classes")) {
                for (JSONObject chapter : chapters(row)) {
                    if (chapter.getIntValue("id") == chapterId) {
                        course = row;
                    }
                }
            }
            if (course == null) {
                throw new StubServer.Refused(404, "章节不存在");
            }
            JSONObject record = new JSONObject(true);
            record.put("id", server.nextId("watch"));
            record.put("user_id", user.getIntValue("id"));
            record.put("course_id", course.getIntValue("id"));
            record.put("chapter_id", chapterId);
            record.put("node_time", call.num("node_time"));
            record.put("watch_time", call.num("watch_time"));
            record.put("createtime", now(0));
            server.table("watch").add(record);
            course.put("playback_volume", course.getIntValue("playback_volume") + 1);
            return String.valueOf(record.getIntValue("id"));
        });

        server.on("App.Class_Class.GetCommentList", call -> {
            JSONObject user = call.user();
            JSONObject row = server.row("classes", call.num("course_id"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject comment : topComments(server, row.getIntValue("id"))) {
                list.add(classCommentOV(server, comment, user));
            }
            return page(list, "id", call.num("current_id"), call.num("number"));
        });

        server.on("App.Class_Class.SetComment", call -> {
            JSONObject user = call.user();
            JSONObject row = server.row("classes", call.num("course_id"));
            JSONObject comment = addClassComment(server, row, user, 0, 0, call.str("share_content"));
            // the class's teacher, as the user with the teacher's mobile
            JSONObject teacher = byField(server, "teachers", "id", row.getString("user_id"));
            JSONObject owner = teacher == null ? null : byField(server, "users", "mobile", teacher.getString("mobile"));
            if (owner != null) {
                tell(server, owner.getIntValue("id"), user, "评论了你的课程", 3, row.getIntValue("id"), comment);
            }
            return classCommentOV(server, comment, user);
        });

        server.on("App.Class_Class.ReplyComment", call -> {
            JSONObject user = call.user();
            JSONObject row = server.row("classes", call.num("course_id"));
            JSONObject target = server.row("class_comments", call.num("reply_comment_id"));
            if (target.getIntValue("course_id") != row.getIntValue("id")) {
                throw new StubServer.Refused(404, "评论不存在");
            }
            int parentId = target.getIntValue("parent_id") != 0 ? target.getIntValue("parent_id") : target.getIntValue("id");
            JSONObject comment = addClassComment(server, row, user, target.getIntValue("id"), parentId, call.str("share_content"));
            tell(server, target.getIntValue("user_id"), user, "回复了你的评论", 3, row.getIntValue("id"), comment);
            return commentOV(server, "class_comments", comment);
        });

        server.on("App.Class_Class.ThumbsComment", call -> {
            JSONObject user = call.user();
            JSONObject comment = server.row("class_comments", call.num("comment_id"));
            boolean liked = toggle(comment, user);
            if (liked) {
                tell(server, comment.getIntValue("user_id"), user, "赞了你的评论", 0, comment.getIntValue("id"), null);
            }
            return liked ? "1" : "0";
        });

        server.on("App.Class_Class.GetWatchingList", call -> {
            call.user();
            return watching(server, server.row("classes", call.num("course_id")).getIntValue("id"));
        });

        server.on("App.Class_Class.GetUserClassList", call -> {
            JSONObject user = call.user();
            // 按最近一次观看排序
            Map<Integer, String> lastWatched = new LinkedHashMap<>();
            for (JSONObject record : rows(server, "watch")) {
                if (record.getIntValue("user_id") == user.getIntValue("id")) {
                    lastWatched.put(record.getIntValue("course_id"), record.getString("createtime"));
                }
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : rows(server, "classes")) {
                if (lastWatched.containsKey(row.getIntValue("id"))) {
                    JSONObject ov = classOV(server, row, user);
                    ov.put("task_status", ov.getIntValue("completion") >= 100 ? 2 : 1);
                    ov.put("watched_time", lastWatched.get(row.getIntValue("id")));
                    list.add(ov);
                }
            }
            list.sort(Comparator.comparing((JSONObject ov) -> ov.getString("watched_time")).thenComparing(ov -> ov.getIntValue("id")).reversed());
            return page(list, "id", call.num("current_id"), call.num("number"));
        });

        // 导师
        server.on("App.Teacher_Teacher.GetTeacherList", call -> {
            JSONObject user = call.user();
            List<String> tagIds = ids(call.str("tag_ids"));
            int type = call.num("type");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : rows(server, "teachers")) {
                if (!ids(row.getString("teacher_tag")).containsAll(tagIds) || type != 0 && row.getIntValue("type") != type) {
                    continue;
                }
                JSONObject ov = teacherOV(server, row, user);
                int views = 0;
                for (JSONObject course : teacherClasses(server, row.getIntValue("id"))) {
                    views += course.getIntValue("playback_volume");
                }
                ov.put("playback_volume", views);
                ov.put("collection_num", collections(server, 2, row.getIntValue("id")));
                list.add(ov);
            }
            // status 是筛选页的排序: 0 综合, 1 最多观看, 2 最多收藏
            int sort = call.num("status");
            if (sort == 1 || sort == 2) {
                String key = sort == 1 ? "playback_volume" : "collection_num";
                list.sort(Comparator.comparing((JSONObject ov) -> -ov.getIntValue(key)).thenComparing(ov -> ov.getIntValue("id")));
            }
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("order_id", i + 1);
            }
            return page(list, "order_id", call.num("current_id"), call.num("number"));
        });

        server.on("App.Teacher_Teacher.GetTeacherDetail", call -> {
            JSONObject user = call.user();
            JSONObject row = server.row("teachers", call.num("leater_id"));
            JSONObject ov = teacherOV(server, row, user);
            JSONArray classes = new JSONArray();
            for (JSONObject course : teacherClasses(server, row.getIntValue("id"))) {
                classes.add(classOV(server, course, user));
            }
            ov.put("leather_course", classes);
            return ov;
        });

        server.on("App.Teacher_Teacher.CollectTeacher", call -> {
            JSONObject user = call.user();
            JSONObject row = server.row("teachers", call.num("leater_id"));
            return toggleCollection(server, user, 2, row.getIntValue("id")) ? "1" : "0";
        });

        server.on("App.Teacher_Teacher.ApplyTeacher", call -> {
            JSONObject user = call.user();
            JSONObject apply = new JSONObject(true);
            apply.put("id", server.nextId("teacher_applications"));
            apply.put("user_id", user.getIntValue("id"));
            apply.put("img", call.str("img"));
            apply.put("introduction", call.str("introduction"));
            apply.put("type", call.num("type"));
            apply.put("approval_file", call.str("approval_file"));
            apply.put("status", 0);
            apply.put("createtime", now(0));
            server.table("teacher_applications").add(apply);
            // 2: 已提交申请,等待审核 (MineFragment)
            user.put("lecturer_status", 2);
            return String.valueOf(apply.getIntValue("id"));
        });

        // 直播
        server.on("App.Live_Live.GetLiveList", call -> {
            call.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : newestFirst(rows(server, "lives"))) {
                list.add(liveOV(server, row));
            }
            return page(list, "id", call.num("current_id"), call.num("number"));
        });

        server.on("App.Live_Live.GetLiveDetail", call -> {
            call.user();
            return liveOV(server, server.row("lives", call.num("live_id")));
        });

        server.on("App.Live_Live.GetRecordList", call -> {
            call.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : newestFirst(rows(server, "records"))) {
                JSONObject ov = copy(row);
                ov.remove("definitions");
                list.add(ov);
            }
            return page(list, "id", call.num("current_id"), call.num("number"));
        });

        server.on("App.Live_Live.GetRecordDetail", call -> {
            call.user();
            return definitions(server, call.str("video_id"));
        });

        // 搜索
        server.on("App.Search_Search.GetHotInfo", call -> {
            call.user();
            List<JSONObject> keywords = rows(server, "hot_keywords");
            keywords.sort(Comparator.comparing((JSONObject row) -> -row.getIntValue("count")).thenComparing(row -> row.getIntValue("id")));
            JSONArray courses = new JSONArray();
            JSONArray teachers = new JSONArray();
            for (JSONObject row : keywords) {
                JSONObject item = new JSONObject(true);
                item.put("id", row.getIntValue("id"));
                if (row.getIntValue("type") == 1 && courses.size() < 10) {
                    item.put("name", row.getString("keyword"));
                    courses.add(item);
                } else if (row.getIntValue("type") == 2 && teachers.size() < 10) {
                    item.put("nickname", row.getString("keyword"));
                    teachers.add(item);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("course_list", courses);
            data.put("leather_list", teachers);
            return data;
        });

        server.on("App.Search_Search.Search", call -> {
            JSONObject user = call.user();
            String keyword = call.str("keyword").trim();
            int type = call.num("type");
            int currentId = call.num("course_current_id");
            if (currentId == 0 && !keyword.isEmpty()) {
                countKeyword(server, type, keyword);
            }
            List<JSONObject> list = new ArrayList<>();
            if (type == 1) {
                for (JSONObject row : newestFirst(rows(server, "classes"))) {
                    JSONObject ov = classOV(server, row, user);
                    if (matches(keyword, ov.getString("course_name"), ov.getString("introduce"), ov.getString("up_name"))) {
                        list.add(ov);
                    }
                }
            } else if (type == 2) {
                for (JSONObject row : rows(server, "teachers")) {
                    if (matches(keyword, row.getString("nickname"), row.getString("introduction"))) {
                        list.add(teacherOV(server, row, user));
                    }
                }
            } else if (type == 3) {
                for (JSONObject row : newestFirst(rows(server, "shares"))) {
                    JSONObject ov = shareOV(server, row, user);
                    if (matches(keyword, ov.getString("share_content"), ov.getString("nickname"))) {
                        list.add(ov);
                    }
                }
            }
            return page(list, "id", currentId, call.num("course_number"));
        });

        // 分享
        server.on("App.Share_Share.GetShareList", call -> {
            JSONObject user = call.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : newestFirst(rows(server, "shares"))) {
                list.add(shareOV(server, row, user));
            }
            return page(list, "id", call.num("current_id"), call.num("number"));
        });

        server.on("App.Share_Share.GetuserShareList", call -> {
            JSONObject user = call.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : newestFirst(rows(server, "shares"))) {
                if (row.getIntValue("user_id") == call.num("user_id")) {
                    list.add(shareOV(server, row, user));
                }
            }
            return page(list, "id", call.num("current_id"), call.num("number"));
        });

        server.on("App.Share_Share.SetShare", call -> {
            JSONObject user = call.user();
            JSONObject share = new JSONObject(true);
            share.put("id", server.nextId("shares"));
            share.put("user_id", user.getIntValue("id"));
            share.put("nickname", user.getString("nickname"));
            share.put("head_img", user.getString("head_img"));
            share.put("mobile", user.getString("mobile"));
            share.put("share_content", call.str("share_content"));
            share.put("share_file", call.str("share_file"));
            share.put("createtime", now(0));
            share.put("like_number", 0);
            share.put("comment_num", 0);
            share.put("thumbs_users", new JSONArray());
            server.table("shares").add(share);
            return String.valueOf(share.getIntValue("id"));
        });

        server.on("App.Share_Share.ThumbsShare", call -> {
            JSONObject user = call.user();
            JSONObject share = server.row("shares", call.num("share_id"));
            if (toggle(share, user)) {
                tell(server, share.getIntValue("user_id"), user, "赞了你的分享", 2, share.getIntValue("id"), null);
            }
            return likers(server, share);
        });

        server.on("App.Share_Share.CommentShare", call -> {
            JSONObject user = call.user();
            JSONObject share = server.row("shares", call.num("share_id"));
            int replyId = call.num("reply_user_id");
            if (replyId != 0 && server.row("share_comments", replyId).getIntValue("share_id") != share.getIntValue("id")) {
                throw new StubServer.Refused(404, "评论不存在");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("id", server.nextId("share_comments"));
            comment.put("share_id", share.getIntValue("id"));
            comment.put("user_id", user.getIntValue("id"));
            comment.put("pid", replyId);
            comment.put("content", call.str("content"));
            comment.put("createtime", now(0));
            server.table("share_comments").add(comment);
            share.put("comment_num", share.getIntValue("comment_num") + 1);
            int owner = replyId != 0 ? server.row("share_comments", replyId).getIntValue("user_id") : share.getIntValue("user_id");
            tell(server, owner, user, replyId != 0 ? "回复了你的评论" : "评论了你的分享", 2, share.getIntValue("id"), comment);
            return commentOV(server, "share_comments", comment);
        });

        // 排行榜: type 1 学习时长(观看记录), type 2 课程播放量
        server.on("App.Rank_Rank.GetRankList", call -> {
            JSONObject user = call.user();
            String begin = call.str("begin_date");
            String end = call.str("end_date");
            boolean allTime = begin.isEmpty() && end.isEmpty();
            Map<Integer, Integer> totals = new LinkedHashMap<>();
            for (JSONObject record : rows(server, "watch")) {
                String day = record.getString("createtime").substring(0, 10);
                if ((begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                    int key = record.getIntValue(call.num("type") == 2 ? "course_id" : "user_id");
                    totals.put(key, totals.getOrDefault(key, 0) + (call.num("type") == 2 ? 1 : record.getIntValue("watch_time")));
                }
            }
            List<JSONObject> list = new ArrayList<>();
            if (call.num("type") == 2) {
                for (JSONObject row : rows(server, "classes")) {
                    int plays = allTime ? row.getIntValue("playback_volume") : totals.getOrDefault(row.getIntValue("id"), 0);
                    if (plays > 0) {
                        JSONObject ov = classOV(server, row, user);
                        ov.put("play_number", plays);
                        ov.put("comment_number", ov.getIntValue("comment_num"));
                        list.add(ov);
                    }
                }
                list.sort(Comparator.comparing((JSONObject ov) -> -ov.getIntValue("play_number")).thenComparing(ov -> ov.getIntValue("id")));
            } else {
                for (Map.Entry<Integer, Integer> total : totals.entrySet()) {
                    JSONObject member = member(server, total.getKey());
                    member.put("study_time", total.getValue());
                    list.add(member);
                }
                list.sort(Comparator.comparing((JSONObject ov) -> -ov.getLongValue("study_time")).thenComparing(ov -> ov.getIntValue("id")));
            }
            return list;
        });

        // 资料库: file_type 是逗号分隔的文件类型 (1 xls, 2 pdf, 3 doc, 4 ppt, 5 xlsx, 6 docx, 7 pptx), 空为全部
        server.on("App.Library_Library.GetLibraryList", call -> {
            call.user();
            List<String> types = ids(call.str("file_type"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : newestFirst(rows(server, "library"))) {
                if (matches(call.str("keyword").trim(), row.getString("title"))
                        && (types.isEmpty() || types.contains(row.getString("file_type")))) {
                    list.add(row);
                }
            }
            return page(list, "id", call.num("current_id"), call.num("number"));
        });
    }

    /** A class as ClassOV, with the teacher's name and the caller's like, favourite and progress; chapters left out. */
    private static JSONObject classOV(StubServer server, JSONObject row, JSONObject user) {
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
        List<JSONObject> chapters = chapters(row);
        int need = 0;
        int done = 0;
        for (JSONObject chapter : chapters) {
            need += chapter.getIntValue("chapter_complete_time");
            done += Math.min(watched(server, user, chapter.getIntValue("id")), chapter.getIntValue("chapter_complete_time"));
        }
        ov.put("video_num", chapters.size());
        ov.put("completion", need == 0 ? 0 : done * 100 / need);
        ov.put("thumbs_status", likedBy(row, user) ? 1 : 0);
        ov.put("collection_num", collections(server, 1, row.getIntValue("id")));
        ov.put("collection_status", collected(server, user, 1, row.getIntValue("id")) ? 1 : 0);
        return ov;
    }

    /** A chapter as ChapterOV with the caller's watch progress (watch_time, node_time) from the watch records. */
    private static JSONObject chapterOV(StubServer server, JSONObject course, JSONObject chapter, JSONObject user) {
        JSONObject ov = copy(chapter);
        ov.put("course_id", course.getIntValue("id"));
        ov.put("watch_time", Math.min(watched(server, user, chapter.getIntValue("id")), chapter.getIntValue("chapter_complete_time")));
        int nodeTime = 0;
        for (JSONObject record : rows(server, "watch")) {
            if (record.getIntValue("user_id") == user.getIntValue("id") && record.getIntValue("chapter_id") == chapter.getIntValue("id")) {
                nodeTime = record.getIntValue("node_time");
            }
        }
        ov.put("node_time", nodeTime);
        if (chapter.getString("video_id") != null && !chapter.getString("video_id").isEmpty()) {
            ov.put("video_msg", definitions(server, chapter.getString("video_id")));
        }
        return ov;
    }

    /** Other classes sharing a tag with this one, most played first (at most 3). */
    private static JSONArray recommend(StubServer server, JSONObject row, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject other : rows(server, "classes")) {
            List<String> tags = ids(other.getString("tag"));
            tags.retainAll(ids(row.getString("tag")));
            if (other.getIntValue("id") != row.getIntValue("id") && !tags.isEmpty()) {
                list.add(other);
            }
        }
        list.sort(Comparator.comparing((JSONObject other) -> -other.getIntValue("playback_volume")).thenComparing(other -> other.getIntValue("id")));
        JSONArray recommend = new JSONArray();
        for (int i = 0; i < list.size() && i < 3; i++) {
            recommend.add(classOV(server, list.get(i), user));
        }
        return recommend;
    }

    /** The users who reported chapter time for the class in the last hour, latest first, as MemberOV. */
    private static JSONArray watching(StubServer server, int courseId) {
        String since = now(WATCHING_MILLIS);
        List<Integer> userIds = new ArrayList<>();
        List<JSONObject> records = rows(server, "watch");
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject record = records.get(i);
            if (record.getIntValue("course_id") == courseId && record.getString("createtime").compareTo(since) >= 0
                    && !userIds.contains(record.getIntValue("user_id"))) {
                userIds.add(record.getIntValue("user_id"));
            }
        }
        JSONArray members = new JSONArray();
        for (int userId : userIds) {
            members.add(member(server, userId));
        }
        return members;
    }

    /** Seconds of the chapter the user has watched, summed over the watch records. */
    private static int watched(StubServer server, JSONObject user, int chapterId) {
        int seconds = 0;
        for (JSONObject record : rows(server, "watch")) {
            if (record.getIntValue("user_id") == user.getIntValue("id") && record.getIntValue("chapter_id") == chapterId) {
                seconds += record.getIntValue("watch_time");
            }
        }
        return seconds;
    }

    /** The top comments of a class, newest first. */
    private static List<JSONObject> topComments(StubServer server, int courseId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject comment : newestFirst(rows(server, "class_comments"))) {
            if (comment.getIntValue("course_id") == courseId && comment.getIntValue("parent_id") == 0) {
                list.add(comment);
            }
        }
        return list;
    }

    private static JSONObject addClassComment(StubServer server, JSONObject course, JSONObject user, int pid, int parentId, String content) {
        JSONObject comment = new JSONObject(true);
        comment.put("id", server.nextId("class_comments"));
        comment.put("course_id", course.getIntValue("id"));
        comment.put("user_id", user.getIntValue("id"));
        comment.put("pid", pid);
        comment.put("parent_id", parentId);
        comment.put("content", content);
        comment.put("createtime", now(0));
        comment.put("like_number", 0);
        comment.put("thumbs_users", new JSONArray());
        server.table("class_comments").add(comment);
        course.put("comment_num", course.getIntValue("comment_num") + 1);
        return comment;
    }

    /**
     * Adds an unread message for userId (none when `from` is that user) as MessageFragment shows it: with a comment, a
     * comment received (kind: comment_type 2 share / 3 class, sourceId its id), else a like (thumbs_type 0 comment / 2
     * share, sourceId the liked row).
     */
    private static void tell(StubServer server, int userId, JSONObject from, String content, int kind, int sourceId, JSONObject comment) {
        if (userId == from.getIntValue("id")) {
            return;
        }
        JSONObject message = new JSONObject(true);
        message.put("id", server.nextId("messages"));
        message.put("user_id", userId);
        message.put("type", comment != null ? 1 : 3);
        message.put("read_status", 0);
        message.put("createtime", now());
        message.put("title", "");
        message.put("content", content);
        if (comment != null) {
            message.put("comment_type", kind);
            message.put("comment_type_id", sourceId);
            message.put("comment_content_id", comment.getIntValue("id"));
            message.put("comment_user_id", from.getIntValue("id"));
            message.put("content_msg", comment.getString("content"));
            message.put("message_content_type", 0);
            message.put("content_img_msg", "");
        } else {
            message.put("thumbs_type", kind);
            message.put("thumbs_content_id", sourceId);
            message.put("thumbs_user_id", from.getIntValue("id"));
        }
        server.table("messages").add(message);
    }

    /** A top comment as ClassCommentOV, its replies (oldest first) as children. */
    private static JSONObject classCommentOV(StubServer server, JSONObject comment, JSONObject user) {
        JSONObject author = member(server, comment.getIntValue("user_id"));
        JSONObject ov = new JSONObject(true);
        ov.put("id", comment.getIntValue("id"));
        ov.put("nickname", author.getString("nickname"));
        ov.put("head_img", author.getString("head_img"));
        ov.put("content", comment.getString("content"));
        ov.put("createtime", comment.getString("createtime"));
        ov.put("like_number", comment.getIntValue("like_number"));
        ov.put("thumbs_status", likedBy(comment, user) ? 1 : 0);
        JSONArray children = new JSONArray();
        for (JSONObject reply : rows(server, "class_comments")) {
            if (reply.getIntValue("parent_id") == comment.getIntValue("id")) {
                children.add(commentOV(server, "class_comments", reply));
            }
        }
        ov.put("comment_num", children.size());
        ov.put("children", children);
        return ov;
    }

    /** A comment as CommentOV: pid is the comment it answers, reply that comment's author. */
    private static JSONObject commentOV(StubServer server, String table, JSONObject comment) {
        JSONObject ov = new JSONObject(true);
        ov.put("id", comment.getIntValue("id"));
        ov.put("pid", comment.getIntValue("pid"));
        ov.put("nickname", member(server, comment.getIntValue("user_id")).getString("nickname"));
        if (comment.getIntValue("pid") != 0) {
            ov.put("reply", member(server, server.row(table, comment.getIntValue("pid")).getIntValue("user_id")).getString("nickname"));
        }
        ov.put("content", comment.getString("content"));
        return ov;
    }

    private static JSONObject teacherOV(StubServer server, JSONObject row, JSONObject user) {
        JSONObject ov = copy(row);
        ov.put("collection_status", collected(server, user, 2, row.getIntValue("id")) ? 1 : 0);
        return ov;
    }

    private static List<JSONObject> teacherClasses(StubServer server, int teacherId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject course : newestFirst(rows(server, "classes"))) {
            if (course.getIntValue("user_id") == teacherId) {
                list.add(course);
            }
        }
        return list;
    }

    private static JSONObject liveOV(StubServer server, JSONObject row) {
        JSONObject ov = copy(row);
        ov.put("playlive_url", url(server, row.getString("playlive_url")));
        return ov;
    }

    /** The definitions (VodOV) of a recorded video; none for an unknown video id. */
    private static JSONArray definitions(StubServer server, String videoId) {
        JSONArray list = new JSONArray();
        for (JSONObject record : rows(server, "records")) {
            if (videoId.equals(record.getString("video_id")) && record.getJSONArray("definitions") != null) {
                for (int i = 0; i < record.getJSONArray("definitions").size(); i++) {
                    JSONObject definition = copy(record.getJSONArray("definitions").getJSONObject(i));
                    definition.put("PlayURL", url(server, definition.getString("PlayURL")));
                    list.add(definition);
                }
            }
        }
        return list;
    }

    /** A share as ShareOV with its author, likers, comments and the caller's like. */
    private static JSONObject shareOV(StubServer server, JSONObject row, JSONObject user) {
        JSONObject ov = copy(row);
        ov.remove("thumbs_users");
        for (JSONObject author : rows(server, "users")) {
            if (author.getIntValue("id") == row.getIntValue("user_id")) {
                ov.put("nickname", author.getString("nickname"));
                ov.put("head_img", author.getString("head_img"));
                ov.put("mobile", author.getString("mobile"));
            }
        }
        ov.put("thumbs_status", likedBy(row, user) ? 1 : 0);
        ov.put("thumbs_userlist", likers(server, row));
        JSONArray comments = new JSONArray();
        for (JSONObject comment : rows(server, "share_comments")) {
            if (comment.getIntValue("share_id") == row.getIntValue("id")) {
                comments.add(commentOV(server, "share_comments", comment));
            }
        }
        ov.put("commentlist", comments);
        return ov;
    }

    private static JSONArray likers(StubServer server, JSONObject row) {
        JSONArray members = new JSONArray();
        for (int i = 0; i < thumbs(row).size(); i++) {
            members.add(member(server, thumbs(row).getIntValue(i)));
        }
        return members;
    }

    /** A user as MemberOV (id, nickname, head_img); blank names when the user is not in the users table. */
    private static JSONObject member(StubServer server, int userId) {
        JSONObject member = new JSONObject(true);
        member.put("id", userId);
        member.put("nickname", "");
        member.put("head_img", "");
        for (JSONObject user : rows(server, "users")) {
            if (user.getIntValue("id") == userId) {
                member.put("nickname", user.getString("nickname"));
                member.put("head_img", user.getString("head_img"));
            }
        }
        return member;
    }

    /** Toggles the user's like on a row (thumbs_users, like_number); true when it is now liked. */
    private static boolean toggle(JSONObject row, JSONObject user) {
        JSONArray thumbs = thumbs(row);
        boolean liked = likedBy(row, user);
        if (liked) {
            thumbs.removeIf(id -> ((Number) id).intValue() == user.getIntValue("id"));
        } else {
            thumbs.add(user.getIntValue("id"));
        }
        row.put("like_number", Math.max(0, row.getIntValue("like_number") + (liked ? -1 : 1)));
        return !liked;
    }

    private static JSONArray thumbs(JSONObject row) {
        if (row.getJSONArray("thumbs_users") == null) {
            row.put("thumbs_users", new JSONArray());
        }
        return row.getJSONArray("thumbs_users");
    }

    private static boolean likedBy(JSONObject row, JSONObject user) {
        for (int i = 0; i < thumbs(row).size(); i++) {
            if (thumbs(row).getIntValue(i) == user.getIntValue("id")) {
                return true;
            }
        }
        return false;
    }

    /** Toggles a favourite in the collections table (type 1 class, 2 teacher); true when it is now favourited. */
    private static boolean toggleCollection(StubServer server, JSONObject user, int type, int targetId) {
        JSONArray table = server.table("collections");
        for (int i = 0; i < table.size(); i++) {
            JSONObject row = table.getJSONObject(i);
            if (row.getIntValue("user_id") == user.getIntValue("id") && row.getIntValue("type") == type && row.getIntValue("target_id") == targetId) {
                table.remove(i);
                return false;
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("id", server.nextId("collections"));
        row.put("user_id", user.getIntValue("id"));
        row.put("type", type);
        row.put("target_id", targetId);
        row.put("createtime", now(0));
        table.add(row);
        return true;
    }

    private static boolean collected(StubServer server, JSONObject user, int type, int targetId) {
        for (JSONObject row : rows(server, "collections")) {
            if (row.getIntValue("user_id") == user.getIntValue("id") && row.getIntValue("type") == type && row.getIntValue("target_id") == targetId) {
                return true;
            }
        }
        return false;
    }

    private static int collections(StubServer server, int type, int targetId) {
        int count = 0;
        for (JSONObject row : rows(server, "collections")) {
            if (row.getIntValue("type") == type && row.getIntValue("target_id") == targetId) {
                count++;
            }
        }
        return count;
    }

    /** Counts a searched keyword (type 1 class, 2 teacher) for the hot keywords. */
    private static void countKeyword(StubServer server, int type, String keyword) {
        if (type != 1 && type != 2) {
            return;
        }
        for (JSONObject row : rows(server, "hot_keywords")) {
            if (row.getIntValue("type") == type && keyword.equals(row.getString("keyword"))) {
                row.put("count", row.getIntValue("count") + 1);
                return;
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("id", server.nextId("hot_keywords"));
        row.put("type", type);
        row.put("keyword", keyword);
        row.put("count", 1);
        server.table("hot_keywords").add(row);
    }

    private static boolean matches(String keyword, String... texts) {
        for (String text : texts) {
            if (text != null && text.contains(keyword)) {
                return true;
            }
        }
        return false;
    }







    /** A seed path such as "files/x.mp4" made into a URL on this server; full URLs are kept. */
    private static String url(StubServer server, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return server.url() + (path.startsWith("/") ? path.substring(1) : path);
    }

}
