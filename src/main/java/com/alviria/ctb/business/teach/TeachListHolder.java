package com.alviria.ctb.business.teach;

import com.alviria.ctb.business.teach.data.TeachListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The tutorial list, one entry per measuring tool in MapToolType order: entry i teaches type i + 1.
 */
public class TeachListHolder {

    private static final String[] NAMES = {"画地块", "走一圈", "跑车测", "规整测", "按垄测", "走绘", "新按垄测"};

    public static List<TeachListEntity> getTeachList() {
        List<TeachListEntity> list = new ArrayList<>();
        for (String name : NAMES) {
            TeachListEntity entity = new TeachListEntity();
            entity.name = name;
            list.add(entity);
        }
        return list;
    }
}
