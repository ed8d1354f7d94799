/*
 * Maps an experience total onto twelve titled bands split by eleven fixed thresholds from 600 to
 * 96000, and derives the current title, the next title, the time left to the next threshold, the
 * progress through the band and any title newly reached. Every method repeats the same threshold
 * list in its own if-chain, so changing a band means editing each method alike. A value equal to a
 * threshold counts toward the higher band.
 */
package com.lorsalix.lzmanga.utils;

public class ReadingLevel {

    // 根据经验值获取距离下一级的时间（小时和分钟）
    public static String getTimeToNextLevel(long exp) {
        // Exactly one branch below fills result; for exp 0 it yields 10小时0分钟, which the whole-hour
        // check at the end trims to 10小时.
        String result;
        if (exp < 600) {
            // The value is treated as minutes: minutes is the remainder of the gap to the
            // threshold, and hours is the rest of the gap divided by 60, so exp 500 gives a gap of
            // 100, 40 minutes and (100 - 40) / 60 = 1 hour, i.e. 1小时40分钟.
            int minutes = (600 - (int) exp) % 60;
            result = (600 - exp - minutes) / 60 + "小时" + minutes + "分钟";
        } else if (exp < 2400) {
            int minutes = (2400 - (int) exp) % 60;
            result = (2400 - exp - minutes) / 60 + "小时" + minutes + "分钟";
        } else if (exp < 4800) {
            int minutes = (4800 - (int) exp) % 60;
            result = (4800 - exp - minutes) / 60 + "小时" + minutes + "分钟";
        } else if (exp < 7200) {
            int minutes = (7200 - (int) exp) % 60;
            result = (7200 - exp - minutes) / 60 + "小时" + minutes + "分钟";
        } else if (exp < 10800) {
            int minutes = (10800 - (int) exp) % 60;
            result = (10800 - exp - minutes) / 60 + "小时" + minutes + "分钟";
        } else if (exp < 18000) {
            int minutes = (18000 - (int) exp) % 60;
            result = (18000 - exp - minutes) / 60 + "小时" + minutes + "分钟";
        } else if (exp < 30000) {
            int minutes = (30000 - (int) exp) % 60;
            result = (30000 - exp - minutes) / 60 + "小时" + minutes + "分钟";
        } else if (exp < 36000) {
            int minutes = (36000 - (int) exp) % 60;
            result = (36000 - exp - minutes) / 60 + "小时" + minutes + "分钟";
        } else if (exp < 54000) {
            int minutes = (54000 - (int) exp) % 60;
            result = (54000 - exp - minutes) / 60 + "小时" + minutes + "分钟";
        } else if (exp < 72000) {
            int minutes = (72000 - (int) exp) % 60;
            result = (72000 - exp - minutes) / 60 + "小时" + minutes + "分钟";
        } else if (exp < 96000) {
            int minutes = (96000 - (int) exp) % 60;
            result = (96000 - exp - minutes) / 60 + "小时" + minutes + "分钟";
        } else {
            // No threshold lies above 96000, so a fixed message replaces the time.
            result = "恭喜，你已经到达顶级了";
        }
        // 整小时时去掉“0分钟”
        return result.contains("小时0分钟") ? result.replaceAll("0分钟", "") : result;
    }

    // 根据经验值获取级别应有的文字抬头
    public static String getLevelTitle(long exp) {
        // The first threshold above exp decides, so 600 itself returns 普通学生 and any negative value
        // returns 学渣.
        if (exp < 600) {
            return "学渣";
        }
        if (exp < 2400) {
            return "普通学生";
        }
        if (exp < 4800) {
            return "一等学优";
        }
        if (exp < 7200) {
            return "二等学优";
        }
        if (exp < 10800) {
            return "三等学优";
        }
        if (exp < 18000) {
            return "十佳学优";
        }
        if (exp < 30000) {
            return "学王";
        }
        if (exp < 36000) {
            return "学魔";
        }
        if (exp < 54000) {
            return "学仙";
        }
        if (exp < 72000) {
            return "学圣";
        }
        if (exp < 96000) {
            return "称霸学界";
        }
        return "学界鼻祖";
    }

    // 获取经验值变化后新达到的抬头，未升级时返回空字符串
    public static String getNewLevelTitle(long oldScore, long newScore) {
        // Checks run upward and return on the first threshold crossed, so a jump over several
        // reports the lowest new title: 500 to 5000 crosses 600, 2400 and 4800 but returns 普通学生. A
        // drop or unchanged score yields the empty string.
        if (oldScore < 600 && newScore >= 600) {
            return "普通学生";
        }
        if (oldScore < 2400 && newScore >= 2400) {
            return "一等学优";
        }
        if (oldScore < 4800 && newScore >= 4800) {
            return "二等学优";
        }
        if (oldScore < 7200 && newScore >= 7200) {
            return "三等学优";
        }
        if (oldScore < 10800 && newScore >= 10800) {
            return "十佳学优";
        }
        if (oldScore < 18000 && newScore >= 18000) {
            return "学王";
        }
        if (oldScore < 30000 && newScore >= 30000) {
            return "学魔";
        }
        if (oldScore < 36000 && newScore >= 36000) {
            return "学仙";
        }
        if (oldScore < 54000 && newScore >= 54000) {
            return "学圣";
        }
        if (oldScore < 72000 && newScore >= 72000) {
            return "称霸学界";
        }
        if (oldScore < 96000 && newScore >= 96000) {
            return "学界鼻祖";
        }
        return "";
    }

    /**
     * Each day's deduction is chosen from the score's band at that moment: 60 below 2400, 120
     * below 18000, 600 below 72000, 3000 above. The band is re-read daily, so 2450 over two days
     * loses 120 to 2330, then 60 to 2270. Zero or negative days skip the loop.
     */
    public static long decayScore(long score, long days) {
        int day;
        for (day = 0; day < days; day++) {
            if (score < 600) {
                score = score - 60;
            } else if (score < 2400) {
                score = score - 60;
            } else if (score < 4800) {
                score = score - 120;
            } else if (score < 7200) {
                score = score - 120;
            } else if (score < 10800) {
                score = score - 120;
            } else if (score < 18000) {
                score = score - 120;
            } else if (score < 30000) {
                score = score - 600;
            } else if (score < 36000) {
                score = score - 600;
            } else if (score < 54000) {
                score = score - 600;
            } else if (score < 72000) {
                score = score - 600;
            } else if (score < 96000) {
                score = score - 3000;
            } else {
                score = score - 3000;
            }
        }

        // The floor is applied once after the loop, so values may go negative mid-way and keep
        // dropping by 60 before being lifted to 0.
        if (score < 0) {
            score = 0;
        }

        return score;

    }

    // 获取下一级的名称
    public static String getNextLevelName(long score) {
        // Gives the title getLevelTitle would return at the next threshold above score.
        if (score < 600) {
            return "普通学生";
        }
        if (score < 2400) {
            return "一等学优";
        }
        if (score < 4800) {
            return "二等学优";
        }
        if (score < 7200) {
            return "三等学优";
        }
        if (score < 10800) {
            return "十佳学优";
        }
        if (score < 18000) {
            return "学王";
        }
        if (score < 30000) {
            return "学魔";
        }
        if (score < 36000) {
            return "学仙";
        }
        if (score < 54000) {
            return "学圣";
        }
        if (score < 72000) {
            return "称霸学界";
        }
        if (score < 96000) {
            return "学界鼻祖";
        }
        return "恭喜，你已经到达顶级了";
    }

    public static float getLevelProgress(long score) {
        // 100 stays for scores of 96000 or more, where no branch runs.
        float progress = 100f;
        long maxValue, minValue;

        if (score < 600) {
            minValue = 0;
            maxValue = 600;
            // The float cast makes the division fractional, so score 300 gives 300 / 600 = 50.0
            // instead of truncating to 0.
            progress = 100f * ((score - minValue) / (float) (maxValue - minValue));
        } else if (score < 2400) {
            minValue = 600;
            maxValue = 2400;
            progress = 100f * ((score - minValue) / (float) (maxValue - minValue));
        } else if (score < 4800) {
            minValue = 2400;
            maxValue = 4800;
            progress = 100f * ((score - minValue) / (float) (maxValue - minValue));
        } else if (score < 7200) {
            minValue = 4800;
            maxValue = 7200;
            progress = 100f * ((score - minValue) / (float) (maxValue - minValue));
        } else if (score < 10800) {
            minValue = 7200;
            maxValue = 10800;
            progress = 100f * ((score - minValue) / (float) (maxValue - minValue));
        } else if (score < 18000) {
            minValue = 10800;
            maxValue = 18000;
            progress = 100f * ((score - minValue) / (float) (maxValue - minValue));
        } else if (score < 30000) {
            minValue = 18000;
            maxValue = 30000;
            progress = 100f * ((score - minValue) / (float) (maxValue - minValue));
        } else if (score < 36000) {
            minValue = 30000;
            maxValue = 36000;
            progress = 100f * ((score - minValue) / (float) (maxValue - minValue));
        } else if (score < 54000) {
            minValue = 36000;
            maxValue = 54000;
            progress = 100f * ((score - minValue) / (float) (maxValue - minValue));
        } else if (score < 72000) {
            minValue = 54000;
            maxValue = 72000;
            progress = 100f * ((score - minValue) / (float) (maxValue - minValue));
        } else if (score < 96000) {
            minValue = 72000;
            maxValue = 96000;
            progress = 100f * ((score - minValue) / (float) (maxValue - minValue));
        }

        return progress;
    }
}
