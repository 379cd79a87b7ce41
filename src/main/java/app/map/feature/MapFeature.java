/*
 * Represents one spatial feature: an id, an optional JTS Geometry and named attributes kept in
 * three parallel lists, where position i holds one attribute's name, value and type. Writers go
 * through the synchronized add and put methods, which keep names unique. Readers find a name with
 * indexOf and read the same position from the other lists.
 */
package app.map.feature;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Geometry;

import com.alviria.map.server.enums.AttributeType;

import text.validate.TextValidator;

/**
 * <p>独立的空间特征</p>
 **/
public class MapFeature implements Serializable {
    private String id;
    /**
     * names, values and types must stay the same length and in the same order, because every
     * lookup uses the index found in names.
     */
    private List<String> names;
    private List<String> values;//属性值
    private List<AttributeType> types;
    private Geometry geometry = null;

    public MapFeature(String id) {
        this.names = new ArrayList<>();
        this.values = new ArrayList<>();
        this.types = new ArrayList<>();
        this.id = id;
    }

    public MapFeature(String id, Geometry geom) {
        this(id);
        this.geometry = geom;
    }

    /**
     * A repeated name throws IllegalArgumentException, which keeps names unique. A null value is
     * stored as an empty string, while the type is stored as given.
     */
    public synchronized void addAttribute(String name, String value, AttributeType type) {
        if (names.contains(name)) {
            throw new IllegalArgumentException(MessageFormat.format("属性{0}已经存在", name));
        }
        names.add(name);
        value = (value == null) ? "" : value;
        this.values.add(value);
        this.types.add(type);
    }

    /**
     * A null or empty name is ignored without error; when replace is false, an existing name makes
     * addAttribute throw.
     */
    public synchronized void putAttribute(String name, String value, AttributeType type, boolean replace) {
        if (TextValidator.isNullOrEmpty(name)) {
            return;
        }
        if (replace) {
            // Removes the matching entry at the same index from all three lists so they stay
            // aligned; with unique names this clears the way for the add that follows.
            for (int i = 0; i < names.size(); i++) {
                String s = names.get(i);
                if (name.equals(s)) {
                    names.remove(i);
                    this.values.remove(i);
                    this.types.remove(i);
                }
            }
        }
        addAttribute(name, value, type);
    }

    public synchronized void updateGeometry(Geometry geom) {
        setGeometry(geom);
    }

    public String getValue(String attName) {
        int idx = names.indexOf(attName);
        if (idx != -1) {
            String s = values.get(idx);
            return s;
        }
        return null;
    }

    /**
     * Falls back to defaultValue both when the name is absent and when TextValidator.isNullOrEmpty
     * accepts the stored value, whereas getValue returns the stored value as it is.
     */
    public String getValueOrDefault(String attName, String defaultValue) {
        int idx = names.indexOf(attName);
        if (idx != -1) {
            String s = values.get(idx);
            if (TextValidator.isNullOrEmpty(s)) {
                return defaultValue;
            } else {
                return s;
            }
        }
        return defaultValue;
    }

    /**
     * Returns the live list rather than a copy; adding to or removing from it bypasses the
     * uniqueness check and can misalign it with values and types.
     */
    public List<String> getNames() {
        return names;
    }

    public AttributeType getType(String attName) {
        int idx = names.indexOf(attName);
        if (idx != -1) {
            return types.get(idx);
        }
        return null;
    }

    public List<AttributeType> getTypes() {
        return types;
    }

    public List<String> getValues() {
        return values;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public String getId() {
        return id;
    }

    /**
     * Changes only the value at that position and leaves its name and type alone; an index outside
     * 0 to size-1 throws IndexOutOfBoundsException.
     */
    public void setValue(int index, String value) {
        this.values.set(index, value);
    }

    /**
     * Does nothing when the name is absent; unlike putAttribute, it never creates an entry.
     */
    public void replaceValue(String name, String value) {
        int idx = names.indexOf(name);
        if (idx != -1) {
            setValue(idx, value);
        }

    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    @Override
    public String toString() {
        // Writes one name : value : type group per attribute, then a geom group if a geometry is
        // set. For example, a single attribute a with value 1 gives "{  [ a : 1 : ", then the
        // type's text, then " ]  } ".
        StringBuffer buff = new StringBuffer();
        int size = names.size();
        buff.append("{ ");
        for (int i = 0; i < size; i++) {
            buff.append(" [ ");
            buff.append(names.get(i));
            buff.append(" : ");
            buff.append(values.get(i));
            buff.append(" : ");
            buff.append(types.get(i).toString());
            buff.append(" ] ");
        }
        if (geometry != null) {
            buff.append(" [ ");
            buff.append(" geom : ");
            buff.append(geometry.toString());
            buff.append(" ] ");
        }
        buff.append(" } ");

        return buff.toString();
    }
}
