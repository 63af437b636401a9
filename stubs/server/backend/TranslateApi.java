/*
 * Registers one handler under the translateUrl key. A call needs q and to; when from is missing or
 * "auto", it is taken as "zh" if q holds any Han character and "en" otherwise. Each
 * newline-separated line of q is then translated on its own: Chinese to English by a longest-match
 * scan over the static table, English to Chinese by looking up each whitespace token in reverse,
 * with the results joined without spaces.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Backend stand-in for the outside translation service the posts' translate button asks (the app
 * reads its address from AppConfig.translateUrl): it really translates between Chinese and English
 * with a small word table of its own, word by word (words it doesn't know stay as they are), one
 * result per line of q, and answers in the service's form ({"from", "to", "trans_result":
 * [{"src", "dst"}]}, or "error_code"/"error_msg"). No key is checked: the app's appid and sign are
 * placeholders.
 */
public final class TranslateApi implements Api {
    private static final Map<String, String> ZH_TO_EN = new LinkedHashMap<>();

    static {
        String[][] words = {
                {"你好", "hello"}, {"今晚", "tonight"}, {"明天", "tomorrow"}, {"一起", "together"},
                {"喝", "drink"}, {"咖啡", "coffee"}, {"看", "watch"}, {"电影", "movie"},
                {"吃饭", "dinner"}, {"唱歌", "sing"}, {"运动", "sport"}, {"游戏", "game"},
                {"我", "I"}, {"你", "you"}, {"想", "want"}, {"去", "go"}, {"和", "and"},
                {"朋友", "friend"}, {"周末", "weekend"}, {"公园", "park"},
        };
        for (String[] word : words) {
            ZH_TO_EN.put(word[0], word[1]);
        }
    }

    @Override
    public void register(BackendServer server) {
        server.on("translateUrl", this::translate);
    }

    private Reply translate(Call call) {
        String q = call.param("q");
        String to = call.param("to");
        if (q == null || q.isEmpty() || to == null) {
            return error("54000", "PARAM_FROM_TO_OR_Q_EMPTY");
        }
        String from = call.param("from");
        if (from == null || "auto".equals(from)) {
            from = hasChinese(q) ? "zh" : "en";
        }
        if (!isKnown(from) || !isKnown(to)) {
            return error("58001", "INVALID_TO_PARAM");
        }
        JSONArray results = new JSONArray();
        for (String line : q.split("\n")) {
            JSONObject result = new JSONObject(true);
            result.put("src", line);
            result.put("dst", from.equals(to) ? line : "zh".equals(from) ? toEnglish(line) : toChinese(line));
            results.add(result);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("from", from);
        answer.put("to", to);
        answer.put("trans_result", results);
        return Reply.text(200, "application/json; charset=utf-8", answer.toJSONString());
    }

    private static Reply error(String code, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("error_code", code);
        answer.put("error_msg", message);
        return Reply.text(200, "application/json; charset=utf-8", answer.toJSONString());
    }

    private static boolean isKnown(String language) {
        return "zh".equals(language) || "en".equals(language);
    }

    private static boolean hasChinese(String text) {
        return text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }

    /** Longest known word first at each place; other characters pass through (runs kept together). */
    private static String toEnglish(String line) {
        StringBuilder out = new StringBuilder();
        StringBuilder unknown = new StringBuilder();
        int i = 0;
        while (i < line.length()) {
            String match = null;
            for (String word : ZH_TO_EN.keySet()) {
                if (line.startsWith(word, i) && (match == null || word.length() > match.length())) {
                    match = word;
                }
            }
            if (match == null) {
                unknown.append(line.charAt(i++));
                continue;
            }
            appendWord(out, unknown.toString().trim());
            unknown.setLength(0);
            appendWord(out, ZH_TO_EN.get(match));
            i += match.length();
        }
        appendWord(out, unknown.toString().trim());
        return out.toString();
    }

    private static void appendWord(StringBuilder out, String word) {
        if (word.isEmpty()) return;
        if (out.length() > 0) out.append(' ');
        out.append(word);
    }

    private static String toChinese(String line) {
        StringBuilder out = new StringBuilder();
        for (String token : line.split("\\s+")) {
            String word = token.replaceAll("[^\\p{L}]", "").toLowerCase(Locale.ROOT);
            String chinese = null;
            for (Map.Entry<String, String> entry : ZH_TO_EN.entrySet()) {
                if (entry.getValue().toLowerCase(Locale.ROOT).equals(word)) chinese = entry.getKey();
            }
            out.append(chinese != null ? chinese : token);
        }
        return out.toString();
    }
}
