/*
 * Part of the SDK server stand-in (SdkServer): the store's customer service, at the config's
 * wholesaleUrl ("wholesale/..."): uploadProblem (a question, with the ids of up to five uploaded
 * pictures), problemList (a player's questions, newest first, a page at a time), qaList (a
 * question's thread; reading it marks its answers seen), answerProblem (the player's reply) and
 * haveNewAnswer (whether the service answered something the user has not read, and the page size).
 * Questions are kept per player while it runs; the service's answers come through answer(). Not
 * the real service desk: nobody answers but a caller of answer(), and nothing is kept on disk.
 */
package com.zenriza.pwrd.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class CustomerService implements SdkServer.Endpoints {

    /** Refusal: the question (or reply) is empty. */
    public static final int EMPTY_QUESTION = 44001;
    /** Refusal: more pictures than a question may carry, or a list that is not one. */
    public static final int BAD_PICTURES = 44002;
    /** Refusal: no such question. */
    public static final int NO_QUESTION = 44003;
    /** The most pictures a question carries (the form's five slots). */
    public static final int MAX_PICTURES = 5;

    /** The page size haveNewAnswer gives the SDK ("limit"). */
    public volatile int limit = 10;

    private final SdkServer server;
    private final List<Question> questions = new ArrayList<>();

    private static final class Question {
        String id;
        String userId;
        String playerId;
        long createTime;
        final List<String> pictures = new ArrayList<>();
        /** {type, text}: "player" or "customerService"; the question itself first. */
        final List<String[]> thread = new ArrayList<>();
        boolean unread;
    }

    CustomerService(SdkServer server) {
        this.server = server;
    }

    /** Tests (or a person at the desk): the service answers a question; false if there is no such question. */
    public boolean answer(String questionId, String text) {
        synchronized (server) {
            Question q = byId(questionId);
            if (q == null) {
                return false;
            }
            q.thread.add(new String[]{"customerService", text});
            q.unread = true;
            return true;
        }
    }

    /** The ids of a player's questions, newest first. */
    public List<String> questionsOf(String playerId) {
        synchronized (server) {
            List<String> ids = new ArrayList<>();
            for (int i = questions.size() - 1; i >= 0; i--) {
                if (questions.get(i).playerId.equals(playerId)) {
                    ids.add(questions.get(i).id);
                }
            }
            return ids;
        }
    }

    /** The pictures (ids) a question came with. */
    public List<String> picturesOf(String questionId) {
        synchronized (server) {
            Question q = byId(questionId);
            return q == null ? new ArrayList<String>() : new ArrayList<>(q.pictures);
        }
    }

    @Override
    public JsonObject answer(String path, SdkServer.Call c) {
        JsonObject o = SdkServer.ok();
        // The service's success is 200, as the wallet's.
        o.addProperty("code", "200");
        switch (path) {
            case "wholesale/uploadProblem":
                return ask(c, o);
            case "wholesale/problemList":
                return list(c, o);
            case "wholesale/qaList":
            case "wholesale/answerProblem":
                Question q = byId(c.p("playerProblemId"));
                if (q == null) {
                    return SdkServer.refuse(NO_QUESTION, "查無此問題");
                }
                if (path.endsWith("qaList")) {
                    JsonArray thread = new JsonArray();
                    for (String[] message : q.thread) {
                        JsonObject m = new JsonObject();
                        m.addProperty("type", message[0]);
                        m.addProperty("questionAndAnswer", message[1]);
                        thread.add(m);
                    }
                    q.unread = false;
                    o.add("qaList", thread);
                    return o;
                }
                if (Accounts.isBlank(c.p("questionAndAnswer"))) {
                    return SdkServer.refuse(EMPTY_QUESTION, "回覆內容不可為空");
                }
                q.thread.add(new String[]{"player", c.p("questionAndAnswer")});
                return o;
            case "wholesale/haveNewAnswer":
                boolean unread = false;
                for (Question each : questions) {
                    unread |= each.unread && each.userId.equals(c.v("userId"));
                }
                o.addProperty("haveNewAnswer", unread);
                o.addProperty("limit", limit);
                return o;
            default:
                return null;
        }
    }

    private JsonObject ask(SdkServer.Call c, JsonObject o) {
        if (Accounts.isBlank(c.p("playerId")) || "null".equals(c.p("playerId"))) {
            return SdkServer.missing("playerId");
        }
        if (Accounts.isBlank(c.p("problem"))) {
            return SdkServer.refuse(EMPTY_QUESTION, "問題內容不可為空");
        }
        Question q = new Question();
        if (c.p("images") != null) {
            try {
                for (JsonElement id : JsonParser.parseString(c.p("images")).getAsJsonArray()) {
                    q.pictures.add(id.getAsString());
                }
            } catch (RuntimeException e) {
                return SdkServer.refuse(BAD_PICTURES, "圖片資料錯誤");
            }
            if (q.pictures.size() > MAX_PICTURES) {
                return SdkServer.refuse(BAD_PICTURES, "圖片最多" + MAX_PICTURES + "張");
            }
        }
        q.id = "Q" + (questions.size() + 1);
        q.userId = c.v("userId");
        q.playerId = c.p("playerId");
        q.createTime = System.currentTimeMillis();
        q.thread.add(new String[]{"player", c.p("problem")});
        questions.add(q);
        return o;
    }

    private JsonObject list(SdkServer.Call c, JsonObject o) {
        int skip;
        int size;
        try {
            skip = Integer.parseInt(c.v("skip"));
            size = Integer.parseInt(c.v("limit"));
        } catch (NumberFormatException e) {
            return SdkServer.missing("skip/limit");
        }
        JsonArray list = new JsonArray();
        List<String> ids = questionsOf(c.v("playerId"));
        for (int i = skip; i < ids.size() && list.size() < size; i++) {
            Question q = byId(ids.get(i));
            String last = "";
            for (String[] message : q.thread) {
                last = "customerService".equals(message[0]) ? message[1] : last;
            }
            JsonObject p = new JsonObject();
            p.addProperty("_id", q.id);
            p.addProperty("problem", q.thread.get(0)[1]);
            p.addProperty("lastAnswer", last);
            p.addProperty("createTime", q.createTime);
            list.add(p);
        }
        o.add("problemList", list);
        return o;
    }

    private Question byId(String id) {
        for (Question q : questions) {
            if (q.id.equals(id)) {
                return q;
            }
        }
        return null;
    }
}
