package com.wellevia.global.core.bean;

/**
 * The game's facts the session keeps.
 */
public class GameInfo {
}
