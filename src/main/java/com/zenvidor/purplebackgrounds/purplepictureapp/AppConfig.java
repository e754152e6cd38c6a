/*
 * Holds configuration values in public fields and has no logic of its own. fateh builds one from
 * the "brushes" JSON through Gson and reads only adventures41.
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

public class AppConfig {
    public String vista;
    public long largely;
    public String adventures12;
    public String adventures11;
    public String adventures21;
    public String adventures22;
    public String adventures31;
    public String adventures32;
    /**
     * Passed to AdRule in fateh, after a null value is replaced with an empty string.
     */
    public String adventures41;
    public String adventures42;
    public long birthdays;
    public String friend;
    public String pilot;
    public String excalibur;
    public long filmed;
    public long signals;
    public long inquire;
}
