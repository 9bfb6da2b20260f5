package com.dd.ddsmart.standin;

import com.dd.ddsmart.standin.CloudServer.Reply;
import com.dd.ddsmart.standin.CloudState.User;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * The cloud stand-in's account actions: verification codes, register, sign-in, passwords, and the
 * file upload. Texts in Chinese and English as the server gives them ("info", "en_info").
 */
class AccountActions {

    private static final Random RANDOM = new Random();

    static void register(CloudServer server) {
        CloudState s = server.state;

        // sms_push: type "code" (register) or "forget"; the code goes to the phone (s.codes)
        server.on("sms_push", r -> {
            String phone = r.get("phone");
            boolean known = s.user(phone) != null;
            if ("code".equals(r.get("type")) && known) {
                return Reply.fail("该账号已注册", "This account is already registered");
            }
            if ("forget".equals(r.get("type")) && !known) {
                return Reply.fail("该账号未注册", "This account is not registered");
            }
            s.codes.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
            s.validated.remove(phone);
            return Reply.ok("验证码已发送", "Verification code sent", null);
        });

        server.on("sms_validate", r -> {
            String phone = r.get("phone");
            String code = s.codes.get(phone);
            if (code == null || !code.equals(r.get("code"))) {
                return Reply.fail("验证码错误", "Wrong verification code");
            }
            s.codes.remove(phone);
            s.validated.add(phone);
            return Reply.ok(null);
        });

        server.on("register", r -> {
            String phone = r.get("phone");
            if (s.user(phone) != null) {
                return Reply.fail("该账号已注册", "This account is already registered");
            }
            if (!s.validated.remove(phone)) {
                return Reply.fail("请先验证手机号", "Verify the phone number first");
            }
            s.addUser(phone, r.get("pass"));
            return Reply.ok("注册成功", "Registered", null);
        });

        server.on("reset_pass", r -> {
            User u = s.user(r.get("phone"));
            if (u == null) {
                return Reply.fail("该账号未注册", "This account is not registered");
            }
            if (!s.validated.remove(u.phone)) {
                return Reply.fail("请先验证手机号", "Verify the phone number first");
            }
            u.password = r.get("pass");
            return Reply.ok("密码已重置", "Password reset", null);
        });

        // NetManager.setPassword names the passwords oldPass/newPass, editPassword oldpass/newpass
        server.on("edit_pass", r -> {
            User u = s.user(r.get("phone"));
            String oldPass = r.get("oldPass") != null ? r.get("oldPass") : r.get("oldpass");
            if (u == null || !u.password.equals(oldPass)) {
                return Reply.fail("原密码错误", "Wrong old password");
            }
            u.password = r.get("newPass") != null ? r.get("newPass") : r.get("newpass");
            return Reply.ok("密码已修改", "Password changed", null);
        });

        server.on("login", r -> {
            User u = s.user(r.get("tel"));
            if (u == null) {
                return Reply.fail("该账号未注册", "This account is not registered");
            }
            if (!u.password.equals(r.get("password"))) {
                return Reply.fail("密码错误", "Wrong password");
            }
            signIn(s, u, r.get("unique"));
            return Reply.ok("登录成功", "Signed in", u.toJson());
        });

        server.on("auto_login", r -> {
            User u = s.user(r.get("phone"));
            if (u == null || u.cookies.isEmpty() || !u.cookies.equals(r.get("cookies"))) {
                return Reply.fail("登录已过期，请重新登录", "Session expired, please sign in again");
            }
            u.unique = r.get("unique");
            return Reply.ok("登录成功", "Signed in", u.toJson());
        });

        // multipart: "file" (with its file name) and "type"
        server.on("upload_file", r -> {
            byte[] file = r.parts.get("file");
            if (file == null) {
                return Reply.fail("没有文件", "No file");
            }
            String name = System.currentTimeMillis() + "_" + r.part("file.filename");
            server.storeFile(name, file);
            JsonObject data = new JsonObject();
            data.addProperty("name", name);
            data.addProperty("url", server.baseUrl() + CloudServer.FILE_PATH.substring(1) + name);
            return Reply.ok(data);
        });
    }

    /**
     * A new session: new cookies, and the user's other signed-in phones are told (cmd 9006 on the
     * user's topic), as the server does.
     */
    static void signIn(CloudState s, User u, String unique) {
        s.newCookies(u);
        u.unique = unique == null ? "" : unique;
        if (s.push != null) {
            JsonObject m = new JsonObject();
            m.addProperty("cmd", 9006);
            m.addProperty("uid", u.id);
            m.addProperty("cookie", u.cookies);
            m.addProperty("unique", u.unique);
            m.addProperty("app_type", "ddzn");
            m.addProperty("ip", "127.0.0.1");
            s.push.accept("2017/user/" + u.id, m);
        }
    }
}
