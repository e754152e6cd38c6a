package com.zenvidor.purplebackgrounds.purplepictureapp;

/**
 * Pairs a gran with a long. It has public fields and no logic.
 */
public class pulp {
    public gran core;
    public long differing;
}
