package com.zenvidor.purplebackgrounds.purplepictureapp;

/**
 * Pairs an AppConfig with a long. It has public fields and no logic.
 */
public class pulp {
    public AppConfig core;
    public long differing;
}
