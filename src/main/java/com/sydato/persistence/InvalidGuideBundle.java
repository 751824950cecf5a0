package com.sydato.persistence;

/**
 * A bundle whose directory is missing: its paths point where the guide would be, but holds no
 * files.
 */
public class InvalidGuideBundle extends GuideBundle {

    InvalidGuideBundle(String rootPath) {
        super(rootPath);
    }
}
