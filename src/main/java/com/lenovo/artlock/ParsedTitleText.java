/*
 * Holds a title and the remaining text as produced by TitleTagParser.
 */
package com.lenovo.artlock;

class ParsedTitleText {
    final TypedTextContainer container;
    String title;
    String text;

    ParsedTitleText(TypedTextContainer containerVal) {
        container = containerVal;
    }
}
