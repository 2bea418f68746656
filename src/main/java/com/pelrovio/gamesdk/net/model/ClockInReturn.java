/*
 * Anti-addiction clock-in reply: remaining play time and an adult flag, both ints, with a toString
 * listing both.
 */
package com.pelrovio.gamesdk.net.model;

/**
 * 防沉迷打卡返回
 */
public class ClockInReturn {
    /** 剩余游戏时长（秒） */
    private int game_time;
    private int adult;

    public int getGame_time() {
        return game_time;
    }

    public int getAdult() {
        return adult;
    }

    @Override
    public String toString() {
        return "ClockInReturn{game_time=" + game_time + ", adult=" + adult + "}";
    }
}
