/*
 * Picks a base path from one ServicePath group, chosen by mark, and steers retries away from paths
 * already tried. Each getNextPath call reloads the group's paths and applies one of two rules
 * fixed at construction: by language, or by the availability bits in serviceCount. The pick
 * becomes the current path. Calling addRunedPath after that path fails moves it to the tried list,
 * which later picks exclude. Null means no path is left or none fits; when it comes from every
 * path having been tried, the tried list is cleared first so the next round starts over.
 */
package com.cydara.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 基础服务器的工具类，根据需求给出请求地址
 */
public class ServiceHub {

    /**
     * 已经尝试过的请求根路径
     */
    private List<String> runedPaths = new ArrayList<>();
    /**
     * Working copy refilled on each getNextPath; the helpers remove entries from it without
     * touching the list ServicePath holds.
     */
    private List<String> httpPaths = new ArrayList<>();
    private String CurrenBasePath;
    private Random random = new Random();
    private int mark;
    private String language;
    private int serviceCount;
    /**
     * Lets chooseTwoPath alternate between tried paths once both of its candidates have failed.
     */
    private boolean isChooseOne = false;
    /**
     * Selection rule; the two-argument constructor leaves it 0, which is GS_ORDINARY.
     */
    private int getType;

    public static final int GS_ORDINARY = 0;
    public static final int GS_LESS_AND_EQUAL_FOUR = 1;


    public ServiceHub(int mark, String language) {
        this.mark = mark;
        this.language = language;
    }

    public ServiceHub(int mark, String language, int getType, int serviceCount) {
        this.mark = mark;
        this.language = language;
        this.getType = getType;
        this.serviceCount = serviceCount;
    }

    public String getLanguage() {
        return language;
    }

    public int getMark() {
        return mark;
    }

    public String getNextPath() {
        httpPaths.clear();
        // With any other getType the previous current path is returned unchanged.
        if (getType == GS_ORDINARY) {
            httpPaths.addAll(ServicePath.getInstance().getPaths(mark));
            CurrenBasePath = getServiceOrdinary();
        } else if (getType == GS_LESS_AND_EQUAL_FOUR) {
            httpPaths.addAll(ServicePath.getInstance().getPaths(mark));
            CurrenBasePath = getServiceLessAndEqualFour();
        }
        return CurrenBasePath;
    }

    private String getServiceOrdinary() {

        // Tried paths are removed first, so the index picks below only see untried ones.
        httpPaths.removeAll(runedPaths);
        if (httpPaths.size() == 0) {
            runedPaths.clear();
            CurrenBasePath = "";
            return null;
        } else {
            if (language.equals("zh")) {
                // With four untried, nextInt(2) yields 0 or 1, so zh picks index 0 or 1 and other
                // languages pick index 2 or 3. With fewer untried, zh takes the first and the
                // others take the last.
                if (httpPaths.size() == 4) {
                    return httpPaths.get(random.nextInt(2));
                } else {
                    return httpPaths.get(0);
                }
            } else {
                if (httpPaths.size() == 4) {
                    return httpPaths.get(random.nextInt(2) + 2);
                } else {
                    return httpPaths.get(httpPaths.size() - 1);
                }
            }
        }
    }

    private String getServiceLessAndEqualFour() {
        if (httpPaths.size() == 0 && runedPaths.size() == 0) {
            return null;
        } else {
            // Four tried ends the round; this reset lets the next call start over.
            if (runedPaths.size() == 4) {
                runedPaths.clear();
                CurrenBasePath = "";
                isChooseOne = false;
                return null;
            }
            try {
                // serviceCount 的低 4 位标记可用的服务器（位 8 对应第 0 个，位 1 对应第 3 个）
                switch (0x000000ff & serviceCount) {
                    // Only the low byte is matched, so 16 to 255 fall through to null. A single
                    // set bit returns that one index, e.g. 2 gives index 2.
                    case 1:
                        return httpPaths.get(3);
                    case 2:
                        return httpPaths.get(2);
                    case 3:
                        // Two bits set: chooseTwoPath removes the other two entries, and its
                        // second index counts in the already shortened list. For 3 (0011), index 0
                        // is removed twice, leaving the original entries 2 and 3. For 5 (0101),
                        // removing 0 leaves [1,2,3], then index 1 drops 2.
                        return chooseTwoPath(0, 0);
                    case 4:
                        return httpPaths.get(1);
                    case 5:
                        return chooseTwoPath(0, 1);
                    case 6:
                        return chooseTwoPath(0, 2);
                    case 7:
                        // Three bits set drop the single unset entry; 7 (0111) drops entry 0.
                        return chooseThreePath(0);
                    case 8:
                        return httpPaths.get(0);
                    case 9:
                        return chooseTwoPath(1, 1);
                    case 10:
                        return chooseTwoPath(1, 2);
                    case 11:
                        return chooseThreePath(1);
                    case 12:
                        return chooseTwoPath(2, 2);
                    case 13:
                        return chooseThreePath(2);
                    case 14:
                        return chooseThreePath(3);
                    case 0x0f:
                        httpPaths.removeAll(runedPaths);
                        return httpPaths.get(random.nextInt(httpPaths.size()));
                }
            } catch (Exception e) {
                // An index past the end, e.g. get(3) when the group holds fewer than four paths,
                // lands here and yields null.
                return null;
            }
        }
        return null;
    }

    /**
     * Full reset; the current path becomes null rather than the empty string used when a round is
     * exhausted.
     */
    public void clearAllPath() {
        runedPaths.clear();
        CurrenBasePath = null;
        isChooseOne = false;
    }

    /**
     * Clearing the current path means a repeated call records nothing twice.
     */
    public void addRunedPath() {
        if (CurrenBasePath != null) {
            runedPaths.add(CurrenBasePath);
        }
        CurrenBasePath = null;
    }

    private String chooseThreePath(int index) {

        httpPaths.remove(index);
        httpPaths.removeAll(runedPaths);

        if (httpPaths.size() == 0) {
            // Every candidate already tried: falls back to a random tried path instead of null.
            return runedPaths.get(random.nextInt(runedPaths.size()));
        } else {
            return httpPaths.get(random.nextInt(httpPaths.size()));
        }
    }

    private String chooseTwoPath(int firstIndex, int secondIndex) {
        httpPaths.remove(firstIndex);
        httpPaths.remove(secondIndex);
        httpPaths.removeAll(runedPaths);

        if (httpPaths.size() == 0) {
            // Successive calls alternate between runedPaths index 0 and 1, or return index 0 again
            // while only one path is recorded.
            if (isChooseOne) {
                isChooseOne = false;
                if (runedPaths.size() < 2) {
                    return runedPaths.get(0);
                } else {
                    return runedPaths.get(1);
                }
            } else {
                isChooseOne = true;
                return runedPaths.get(0);
            }
        } else {
            return httpPaths.get(random.nextInt(httpPaths.size()));
        }
    }

    @Override
    public String toString() {
        return "ServiceHub{" +
                "runedPaths=" + runedPaths +
                ", httpPaths=" + httpPaths +
                ", CurrenBasePath='" + CurrenBasePath + '\'' +
                ", random=" + random +
                ", mark=" + mark +
                ", language='" + language + '\'' +
                ", serviceCount=" + serviceCount +
                ", isChooseOne=" + isChooseOne +
                ", getType=" + getType +
                '}';
    }
}
