package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the stand-in server (see StubServer): the report data that the statistics page
 * (src/main/assets/index.html, opened by module/statistics/StatisticsFragment) asks for, one table per
 * report module the page names in module_ids, computed from the state: 96001 study (the users and their
 * watch records), 96002 tests (the papers and the users' test_answers), 96003 tasks (missions by type and
 * status, as the mission tab shows them). Only the report modules of the caller's role are answered.
 * Reads the tables of the other helpers; writes none.
 */
class ReportServices extends Tables {

    private static final String[] TASK_TYPES = {"", "培训", "课程", "考试", "活动"};

    static void register(StubServer server) {
        server.on("App.Report_Report.GetReportData", call -> {
            JSONObject user = call.user();
            List<String> asked = Arrays.asList(call.str("module_ids").split(","));
            JSONArray answer = new JSONArray();
            for (JSONObject module : reportModules(server, user)) {
                String component = module.getString("component");
                if (!asked.contains(component)) {
                    continue;
                }
                JSONObject report = new JSONObject(true);
                report.put("component", module.getIntValue("component"));
                report.put("title", module.getString("title"));
                switch (module.getIntValue("component")) {
                    case 96001:
                        study(server, report);
                        break;
                    case 96002:
                        tests(server, report);
                        break;
                    case 96003:
                        tasks(server, report);
                        break;
                    default:
                        continue;
                }
                answer.add(report);
            }
            return answer;
        });
    }

    /** The report_module list of the modules row of the user's role type. */
    private static List<JSONObject> reportModules(StubServer server, JSONObject user) {
        int roleType = server.row("roles", user.getIntValue("role_id")).getIntValue("role_type");
        for (JSONObject modules : rows(server, "modules")) {
            if (modules.getIntValue("role_type") == roleType && modules.getJSONArray("report_module") != null) {
                return modules.getJSONArray("report_module").toJavaList(JSONObject.class);
            }
        }
        return new ArrayList<>();
    }

    /** Per user: department, courses watched and minutes of study, most study first. */
    private static void study(StubServer server, JSONObject report) {
        List<JSONObject> lines = new ArrayList<>();
        int totalSeconds = 0;
        for (JSONObject user : rows(server, "users")) {
            Set<Integer> courses = new HashSet<>();
            int seconds = 0;
            for (JSONObject record : rows(server, "watch")) {
                if (record.getIntValue("user_id") == user.getIntValue("id")) {
                    courses.add(record.getIntValue("course_id"));
                    seconds += record.getIntValue("watch_time");
                }
            }
            totalSeconds += seconds;
            JSONObject line = new JSONObject();
            line.put("seconds", seconds);
            line.put("cells", Arrays.asList(user.getString("nickname"), department(server, user.getIntValue("department_id")),
                    courses.size(), seconds / 60));
            lines.add(line);
        }
        lines.sort((a, b) -> b.getIntValue("seconds") - a.getIntValue("seconds"));
        JSONArray tableRows = new JSONArray();
        for (JSONObject line : lines) {
            tableRows.add(line.get("cells"));
        }
        report.put("columns", Arrays.asList("姓名", "部门", "学习课程", "学习时长(分钟)"));
        report.put("rows", tableRows);
        report.put("summary", "共 " + lines.size() + " 人，累计学习 " + totalSeconds / 60 + " 分钟");
    }

    /** Per paper: how many users took it, how many passed (best score at least the pass score), the average best score. */
    private static void tests(StubServer server, JSONObject report) {
        JSONArray tableRows = new JSONArray();
        int takers = 0;
        int passed = 0;
        for (JSONObject test : rows(server, "tests")) {
            List<Integer> users = new ArrayList<>();
            List<Integer> best = new ArrayList<>();
            for (JSONObject record : rows(server, "test_answers")) {
                if (record.getIntValue("examination_id") != test.getIntValue("id")) {
                    continue;
                }
                int at = users.indexOf(record.getIntValue("user_id"));
                if (at < 0) {
                    users.add(record.getIntValue("user_id"));
                    best.add(record.getIntValue("get_scores"));
                } else {
                    best.set(at, Math.max(best.get(at), record.getIntValue("get_scores")));
                }
            }
            int pass = 0;
            int sum = 0;
            for (int score : best) {
                pass += score >= test.getIntValue("pass_score") ? 1 : 0;
                sum += score;
            }
            takers += users.size();
            passed += pass;
            tableRows.add(Arrays.asList(test.getString("title"), users.size(), pass, users.isEmpty() ? "-" : String.valueOf(sum / users.size())));
        }
        report.put("columns", Arrays.asList("考试", "参考人数", "通过人数", "平均分"));
        report.put("rows", tableRows);
        report.put("summary", "参考 " + takers + " 人次，通过 " + passed + " 人次");
    }

    /** Per task type: the tasks given to users, by the status the mission tab shows (3 not started, 1 in progress, 2 ended/finished). */
    private static void tasks(StubServer server, JSONObject report) {
        MissionServices missions = new MissionServices(server);
        int[][] counts = new int[TASK_TYPES.length][4];
        for (JSONObject mission : rows(server, "missions")) {
            JSONObject user = null;
            for (JSONObject row : rows(server, "users")) {
                if (row.getIntValue("id") == mission.getIntValue("user_id")) {
                    user = row;
                }
            }
            if (user == null) {
                continue;
            }
            int[] count = counts[mission.getIntValue("task_type")];
            count[0]++;
            count[missions.taskStatus(user, mission)]++;
        }
        JSONArray tableRows = new JSONArray();
        int total = 0;
        for (int type = 1; type < TASK_TYPES.length; type++) {
            total += counts[type][0];
            tableRows.add(Arrays.asList(TASK_TYPES[type], counts[type][0], counts[type][3], counts[type][1], counts[type][2]));
        }
        report.put("columns", Arrays.asList("任务类型", "任务数", "未开始", "进行中", "已结束"));
        report.put("rows", tableRows);
        report.put("summary", "共 " + total + " 项任务");
    }

    private static String department(StubServer server, int id) {
        for (JSONObject department : rows(server, "departments")) {
            if (department.getIntValue("id") == id) {
                return department.getString("department_name");
            }
        }
        return "";
    }

}
