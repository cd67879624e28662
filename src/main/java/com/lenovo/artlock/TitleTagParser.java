package com.lenovo.artlock;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TitleTagParser {
    final TypedTextContainer container;
    private Pattern titlePattern;

    public TitleTagParser(TypedTextContainer containerVal) {
        container = containerVal;
        // The reluctant .*? ends each match at the first closing tag after its opening tag, so
        // every tagged element on a line is a match of its own.
        titlePattern = Pattern.compile("<[^>]*>.*?</[^>]*>");
    }

    public ParsedTitleText parseTitle(CharSequence text) {
        ParsedTitleText result = new ParsedTitleText(container);
        Matcher m = titlePattern.matcher(text);
        StringBuffer sb = new StringBuffer();

        while (m.find()) {
            String tag = m.group();
            // Only a match framed exactly by <title> and </title> sets title, and a later one
            // overwrites an earlier one.
            if (tag.startsWith("<title>") && tag.endsWith("</title>")) {
                int len = tag.length() - "</title>".length();
                result.title = tag.substring("<title>".length(), len);
            }
            // Every match is dropped from the text, whether or not it is a title.
            m.appendReplacement(sb, "");
        }
        m.appendTail(sb);
        result.text = sb.toString();
        return result;
    }
}
