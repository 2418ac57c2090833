package io.bluemoon.db.dto;

/** Reactions a user can leave on a post. */
public class ReactionDTO {
    public enum ReactionType { POST_LIKE, POST_SHARE }
}
