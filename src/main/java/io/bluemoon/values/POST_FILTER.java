package io.bluemoon.values;

/**
 * 타임라인 글 필터. 서버에는 이름(name())으로 보낸다.
 * ALL: 모든 글, STAR: 스타의 SNS 글(starID != 0), FAN: 팬의 글(starID == 0).
 */
public enum POST_FILTER {
    ALL, STAR, FAN
}
