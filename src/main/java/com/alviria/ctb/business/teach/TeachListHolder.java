/*
 * Parses assets/teach_list.json into TeachListEntity objects on first use. The result is cached in
 * a static field, so later calls return the same list instance without reading the file again.
 */
package com.alviria.ctb.business.teach;

import com.alviria.ctb.business.teach.data.TeachListEntity;
import com.alviria.helper.ApplicationUtil;
import com.alviria.helper.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/**
 * The tutorials, from assets/teach_list.json, in the order of the measuring tools' type numbers
 * (entry 0 is tool "1").
 */
public class TeachListHolder {

    private static List<TeachListEntity> teachList;

    public static List<TeachListEntity> getTeachList() {
        if (teachList == null) {
            try (InputStream in = ApplicationUtil.getContext().getAssets().open("teach_list.json");
                 Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                teachList = GsonUtil.fromJsonType(scanner.next(),
                        TypeToken.getParameterized(List.class, TeachListEntity.class).getType());
            } catch (IOException e) {
                // Read failures become unchecked, so callers need no try block.
                throw new IllegalStateException(e);
            }
        }
        return teachList;
    }
}
