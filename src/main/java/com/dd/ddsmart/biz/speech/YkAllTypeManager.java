/*
 * Keeps one lazily created, shared list of YkAllType entries, each pairing one or more Chinese
 * device names with an array of string type codes. getykAllTypeManager returns the single
 * instance, and getykAllType fills the list through creatData the first time it finds it empty.
 * creatData reuses the ykAllType field for each entry it builds, and its last entry, 设备, gathers
 * the codes of all the others.
 */
package com.dd.ddsmart.biz.speech;

import java.util.ArrayList;

public class YkAllTypeManager {
    /**
     * Volatile, so a thread passing the unsynchronized first null check sees a fully constructed
     * instance rather than a partly published one.
     */
    private static volatile YkAllTypeManager ykAllTypeManager;
    /**
     * Scratch reference overwritten for each entry in creatData; afterwards it points at the last
     * entry added.
     */
    YkAllType ykAllType;
    private ArrayList<YkAllType> ykAllTypes = new ArrayList<YkAllType>();

    public static YkAllTypeManager getykAllTypeManager() {
        if (ykAllTypeManager == null) {
            synchronized (YkAllTypeManager.class) {
                if (ykAllTypeManager == null) {
                    ykAllTypeManager = new YkAllTypeManager();
                }

            }
        }


        return ykAllTypeManager;
    }

    public ArrayList<YkAllType> getykAllType() {
        // Only an empty list triggers the fill, so in normal use the seven entries are built once
        // per instance.
        if (ykAllTypes.size() <= 0) {
            creatData();
        }
        return ykAllTypes;
    }

    /**
     * Appends without clearing, so calling it directly on a filled list adds a second copy of all
     * seven entries.
     */
    public void creatData() {
        ykAllType = new YkAllType();
        String[] name = {"电视机顶盒", "机顶盒"};
        String[] tpe = {"10", "3"};
        ykAllType.setName(name);
        ykAllType.setType(tpe);
        ykAllTypes.add(ykAllType);

        ykAllType = new YkAllType();
        String[] name1 = {"电视"};
        String[] tpe1 = {"2", "2"};
        ykAllType.setName(name1);
        ykAllType.setType(tpe1);
        ykAllTypes.add(ykAllType);

        ykAllType = new YkAllType();
        String[] name2 = {"空调"};
        String[] tpe2 = {"7", "1"};
        ykAllType.setName(name2);
        ykAllType.setType(tpe2);
        ykAllTypes.add(ykAllType);

        ykAllType = new YkAllType();
        String[] name3 = {"投影仪"};
        String[] tpe3 = {"8", "8"};
        ykAllType.setName(name3);
        ykAllType.setType(tpe3);
        ykAllTypes.add(ykAllType);

        ykAllType = new YkAllType();
        String[] name4 = {"风扇"};
        String[] tpe4 = {"6", "5"};
        ykAllType.setName(name4);
        ykAllType.setType(tpe4);
        ykAllTypes.add(ykAllType);

        ykAllType = new YkAllType();
        String[] name5 = {"自定义电器"};
        String[] tpe5 = {"0", "0"};
        ykAllType.setName(name5);
        ykAllType.setType(tpe5);
        ykAllTypes.add(ykAllType);

        //查询设备
        ykAllType = new YkAllType();
        String[] name6 = {"设备"};
        // The nine distinct codes used by the six entries above (10, 3, 2, 7, 1, 8, 6, 5, 0), each
        // listed once.
        String[] tpe6 = {"1", "3", "2", "7", "5", "10", "6", "0", "8"};
        ykAllType.setName(name6);
        ykAllType.setType(tpe6);
        ykAllTypes.add(ykAllType);

    }
}
