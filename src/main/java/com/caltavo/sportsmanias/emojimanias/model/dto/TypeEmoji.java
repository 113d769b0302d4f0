/*
 * Lists the three kinds an Emoji can be tagged with through setEmojiType.
 */
package com.caltavo.sportsmanias.emojimanias.model.dto;

public enum TypeEmoji {
    GIF,
    IMAGE,
    OTHER
}
