package io.dravefen.common.resolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves names from the pattern under {@code topic.pattern}: {@code {topic}} takes the given name
 * and every other placeholder the context value of the same name. Unresolving reads the
 * placeholders back from a full name; those with a context value must match it.
 */
public class TopicPatternResolver implements TopicResolver {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)}");

    private final Map<String, String> context = new HashMap<>();
    private String pattern;

    @Override
    public void configure(Map<String, ?> configs) {
        context.clear();
        configs.forEach((key, value) -> context.put(key, String.valueOf(value)));
        pattern = context.remove("topic.pattern");
    }

    @Override
    public String resolveTopic(String topic) {
        Map<String, String> values = new HashMap<>(context);
        values.put("topic", topic);
        return PLACEHOLDER.matcher(pattern)
                .replaceAll(m -> Matcher.quoteReplacement(values.getOrDefault(m.group(1), m.group())));
    }

    @Override
    public String unresolveTopic(String topic) {
        return unresolve(topic).get("topic");
    }

    /**
     * The context with every placeholder but {@code {topic}} as read from the name.
     */
    @Override
    public Map<String, String> unresolveContext(String topic) {
        Map<String, String> values = unresolve(topic);
        values.remove("topic");
        return values;
    }

    private Map<String, String> unresolve(String topic) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher placeholder = PLACEHOLDER.matcher(pattern);
        int end = 0;
        while (placeholder.find()) {
            regex.append(Pattern.quote(pattern.substring(end, placeholder.start())));
            String value = context.get(placeholder.group(1));
            regex.append(value == null ? "(.*?)" : "(" + Pattern.quote(value) + ")");
            names.add(placeholder.group(1));
            end = placeholder.end();
        }
        regex.append(Pattern.quote(pattern.substring(end)));
        Matcher matcher = Pattern.compile(regex.toString()).matcher(topic);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Topic " + topic + " does not match pattern " + pattern);
        }
        Map<String, String> values = new HashMap<>(context);
        for (int i = 0; i < names.size(); i++) {
            values.put(names.get(i), matcher.group(i + 1));
        }
        return values;
    }
}
