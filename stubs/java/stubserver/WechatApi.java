package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for WeChat's sign-in server (api.weixin.qq.com), which can't be had here; StubServer answers
 * its two paths that wxapi/WXEntryActivity asks. The WeChat app's part, an account authorising this app,
 * is a test's call (authorise), which gives the code that WeChat hands the app. /sns/oauth2/access_token
 * turns that code, once, into an access token and the account's open id; /sns/userinfo answers a token
 * with its account's open id and nickname. Anything else is answered with WeChat's errcode and errmsg.
 */
public class WechatApi {

    private final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

    /** The WeChat account (open id, nickname) authorises the app: the code that WeChat hands the app for it. */
    public String authorise(String openId, String nickname) {
        JSONObject account = new JSONObject(true);
        account.put("openid", openId);
        account.put("nickname", nickname);
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, account);
        return code;
    }

    void reset() {
        codes.clear();
        tokens.clear();
    }

    JSONObject answer(String path, Map<String, String> params) {
        JSONObject answer = new JSONObject(true);
        if (path.equals("/sns/oauth2/access_token")) {
            // Appid, secret and grant_type are ignored in this stub, unlike WeChat, which checks
            // them.
            JSONObject account = codes.remove(String.valueOf(params.get("code")));
            if (account == null) {
                return error(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, account);
            answer.put("access_token", token);
            // The token never expires here, though WeChat's lapse after expires_in seconds.
            answer.put("expires_in", 7200);
            answer.put("openid", account.getString("openid"));
            answer.put("scope", "snsapi_userinfo");
        } else if (path.equals("/sns/userinfo")) {
            JSONObject account = tokens.get(String.valueOf(params.get("access_token")));
            if (account == null || !account.getString("openid").equals(params.get("openid"))) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            answer.putAll(account);
        } else {
            return error(40066, "invalid url");
        }
        return answer;
    }

    private static JSONObject error(int code, String message) {
        JSONObject error = new JSONObject(true);
        error.put("errcode", code);
        error.put("errmsg", message);
        return error;
    }
}
