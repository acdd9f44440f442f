package com.wellevia.global.core.bean;

/**
 * The game's facts the session keeps (the tracking issue fills it).
 */
public class GameInfo {
}
