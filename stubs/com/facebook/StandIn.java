/*
 * Stand-in for the Facebook service behind the Android SDK: the account a sign-in answers with,
 * that account's friends, and the switch that tells its screens how to answer. It belongs to the
 * stand-in only (the real SDK has no such class). Answers are posted to the main looper, as the
 * real SDK delivers them after its screen returns.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class StandIn {
    /** How the stand-in's screens (sign-in, share, game request) and Graph calls answer. */
    public enum Outcome {
        /** The person goes through with it. */
        SUCCESS,
        /** The person closes the screen; Graph calls are not affected and answer as on SUCCESS. */
        CANCEL,
        /** The service fails. */
        ERROR
    }

    /** The switch. Only tests may change it; reset() sets it back to SUCCESS. */
    public static volatile Outcome outcome = Outcome.SUCCESS;

    /** The account a sign-in answers with and Graph "me" describes. */
    public static Person user;

    /** The user's friends: app users answer /me/friends, the others /me/invitable_friends. */
    public static final List<Person> friends = new ArrayList<>();

    private static final AtomicLong SEQUENCE = new AtomicLong();

    static {
        reset();
    }

    private StandIn() {
    }

    /** Signs out and puts back the default account, friends and outcome. */
    public static synchronized void reset() {
        outcome = Outcome.SUCCESS;
        user = new Person("100000000000001", "Sam Lin", true);
        user.email = "sam.lin@example.com";
        user.birthday = "04/12/1992";
        user.gender = "male";
        friends.clear();
        String[] names = {"Amy Chen", "Ben Wu", "Cindy Huang", "David Lee", "Emma Tsai", "Frank Chang",
                "Grace Liu", "Henry Kuo"};
        for (int i = 0; i < names.length; i++) {
            // The first three play the game too; the rest can only be invited.
            friends.add(new Person(String.valueOf(100000000000101L + i), names[i], i < 3));
        }
        AccessToken.setCurrentAccessToken(null);
    }

    /** @return a new id for a post or a game request */
    public static String nextId() {
        return String.valueOf(SEQUENCE.incrementAndGet());
    }

    /** Runs the task on the main looper, after the current one. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Answers a screen as the switch says: on SUCCESS with what the answer makes (or onError if
     * it throws), otherwise with onCancel or onError. The switch is read now, the answer is
     * made and delivered on the main looper.
     */
    public static <T> void answer(final FacebookCallback<T> callback, final Answer<T> answer) {
        final Outcome now = outcome;
        post(new Runnable() {
            @Override
            public void run() {
                if (now == Outcome.CANCEL) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                if (now == Outcome.ERROR) {
                    if (callback != null) {
                        callback.onError(new FacebookException("The Facebook service failed (stand-in switch)"));
                    }
                    return;
                }
                T result;
                try {
                    result = answer.get();
                } catch (FacebookException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /** Makes the result of a screen that succeeded; throws FacebookException if it cannot. */
    public interface Answer<T> {
        T get();
    }

    /** A Facebook account as the stand-in knows it. Fields left null are left out of Graph answers. */
    public static final class Person {
        public String id;
        public String name;
        public String email;
        /** MM/DD/YYYY, as Graph gives it. */
        public String birthday;
        public String gender;
        public String pictureUrl;
        /** Whether this person uses the app (friends list) or can only be invited. */
        public boolean appUser;

        public Person(String id, String name, boolean appUser) {
            this.id = id;
            this.name = name;
            this.appUser = appUser;
            this.pictureUrl = "https://graph.facebook.com/" + id + "/picture?type=normal";
        }

        /** @param fields Graph "fields" parameter (comma separated); id is always given */
        JSONObject toJson(String fields) throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", id);
            String wanted = fields == null || fields.trim().isEmpty() ? "id,name" : fields;
            for (String field : wanted.split(",")) {
                switch (field.trim()) {
                    case "name":
                        json.put("name", name);
                        break;
                    case "email":
                        json.put("email", email);
                        break;
                    case "birthday":
                        json.put("birthday", birthday);
                        break;
                    case "gender":
                        json.put("gender", gender);
                        break;
                    case "picture":
                        if (pictureUrl != null) {
                            json.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
                        }
                        break;
                    default:
                        break;
                }
            }
            return json;
        }
    }
}
