/*
 * Gives entity classes reflective helpers: a cached per-class list of persistable fields, deep
 * cloning, copying into another class by field name, and a JSON-like toString. getTableFields
 * walks the class and every superclass once, drops static, transient and NoSerialize fields, and
 * stores the result in FieldCache so later calls for the same class reuse it. cloneTo and toString
 * both read through that filtered list, while clone works only from the fields the runtime class
 * itself declares. Every subclass carries the integer id held here.
 */
package com.calrolix.ffb.desnnetlib.entity;

import com.calrolix.ffb.desnnetlib.session.FieldCache;
import com.calrolix.ffb.desnnetlib.session.NoSerialize;
import com.calrolix.ffb.desnutilslib.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseEntity implements Cloneable {

    /**
     * Defaults to 0 until setId is called; as a non-static, non-transient field it appears in
     * every subclass's getTableFields result, and so in toString and cloneTo.
     */
    private int id;


    /**
     * 递归收集类及其所有父类中声明的字段
     */
    private static List<Field> collectFields(List<Field> list, Class table) {
        // The given class's fields are added before recursing, so a subclass's own fields come
        // ahead of inherited ones; the recursion stops at the class whose superclass is null, such
        // as Object.
        Collections.addAll(list, table.getDeclaredFields());
        if (table.getSuperclass() != null) {
            return collectFields(list, table.getSuperclass());
        } else {
            return list;
        }
    }

    /**
     * 用反射获得实体类中未用NoSerialize注解、且非static、非transient的字段，并存到缓存中
     */
    public static List<Field> getTableFields(Class table) {
        // A null from the cache means the class has not been scanned yet; a cached list is
        // returned as is, so callers share it and see the same order each time.
        List<Field> fields = FieldCache.get(table);
        if (fields == null) {
            LogUtil.log("Sugar", "Fetching properties");
            List<Field> typeFields = new ArrayList<Field>();
            collectFields(typeFields, table);

            fields = new ArrayList<>();
            for (Field field : typeFields) {
                // The annotation, static and transient checks run on each raw Field, so the rule
                // applies in the same way to fields inherited from superclasses.
                if (!field.isAnnotationPresent(NoSerialize.class)
                        && !Modifier.isStatic(field.getModifiers())
                        && !Modifier.isTransient(field.getModifiers())) {
                    fields.add(field);
                }
            }

            FieldCache.put(table, fields);
        }
        return fields;
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {

            // super.clone() gives a shallow copy; the loop below replaces entity and List fields
            // with copies so the result does not share them with this object.
            obj = super.clone();

            // Only fields declared by the runtime class are visited, so entity or list fields
            // declared in a superclass stay shared with the original after cloning.
            for (Field field : this.getClass().getDeclaredFields()) {

                field.setAccessible(true);

                try {
                    // Null fields are skipped and stay null in the copy, as super.clone left them.
                    if (field.get(this) != null) {

                        if (BaseEntity.class.isAssignableFrom(field.getType())) {

                            field.set(obj, ((BaseEntity) field.get(this)).clone());

                        } else if (List.class.isAssignableFrom(field.getType())) {

                            List<Object> objects = new ArrayList<>();

                            // Reading from obj yields the same list instance as this, because the
                            // shallow copy shares it; a new ArrayList is built so the copy owns
                            // its list, with entity elements cloned and other elements shared.
                            for (Object object : (List) field.get(obj)) {
                                if (BaseEntity.class.isAssignableFrom(object.getClass())) {
                                    objects.add(((BaseEntity) object).clone());
                                } else {
                                    objects.add(object);
                                }
                            }

                            field.set(obj, objects);

                        }

                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        } catch (CloneNotSupportedException e) {
            // If cloning is not supported, the trace is printed and null is returned.
            e.printStackTrace();
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    public <T> T cloneTo(Class<T> clazz) {
        Object object = null;
        try {
            // t is a shallow copy; when the target class is exactly the runtime class it is
            // returned directly, so nested entities and lists are shared with this object rather
            // than copied.
            T t = (T) super.clone();
            if (t.getClass().equals(clazz))
                return t;
            // newInstance needs an accessible no-argument constructor in the target class; if that
            // fails, the catch below prints the trace and null is returned, because object is
            // still unset.
            Object entity = clazz.newInstance();
            //字段复制中途出错时返回已复制部分的对象
            object = entity;
            // Source fields come from this object's class and target fields from clazz, both
            // through the cached filtered lists, so NoSerialize, static and transient fields are
            // never copied.
            for (Field field : getTableFields(this.getClass())) {
                field.setAccessible(true);
                // Fields are matched by name only. Fields with no namesake in the target are
                // skipped. A namesake of another type gets the value as text, and set throws
                // unless it holds a String, ending the copy with a partly filled object.
                for (Field superField : getTableFields(clazz)) {
                    if (superField.getName().equals(field.getName())) {
                        superField.setAccessible(true);
                        if (field.get(t) != null) {
                            if (BaseEntity.class.isAssignableFrom(field.getType())) {
                                // A nested entity is converted recursively into the declared type
                                // of the target field, instead of being cloned in its own class.
                                superField.set(entity, ((BaseEntity) field.get(t)).cloneTo(superField.getType()));
                            } else if (List.class.isAssignableFrom(field.getType())) {
                                List<Object> list = new ArrayList<>();
                                for (Object element : (List) field.get(t)) {
                                    if (BaseEntity.class.isAssignableFrom(element.getClass())) {
                                        // List elements are cloned in their own class, not
                                        // converted, so the target receives entities of the
                                        // source's element types.
                                        list.add(((BaseEntity) element).clone());
                                    } else {
                                        list.add(element);
                                    }
                                }
                                superField.set(entity, list);
                            } else if (!field.getType().toString().
                                    equals(superField.getType().toString())) {
                                // Reached when the declared types print differently, as with
                                // "long" against "class java.lang.String"; a long 5 is then stored
                                // as "5".
                                superField.set(entity, String.valueOf(field.get(t)));
                            } else {
                                // With the same declared type the value is assigned directly, so
                                // mutable non-entity objects are shared between the source and the
                                // copy.
                                superField.set(entity, field.get(t));
                            }
                        }
                    }
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (T) object;
    }

    /**
     * 获取实体对象的Id
     */
    public int getId() {
        return id;
    }

    /**
     * 设置实体对象的Id
     */
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Builds a JSON-like text from the getTableFields list, with subclass fields first; for
        // example, a String name "a", a List tags [1, 2] and id 3 give
        // {"name":"a","tags":[1,2],"id":"3"}.
        StringBuilder result = new StringBuilder();
        result.append("{");
        for (Field field : getTableFields(this.getClass())) {
            field.setAccessible(true);
            try {
                Object field_v = field.get(this);
                result.append('"').append(field.getName()).append("\":");
                // Primitives, Strings and enums are written in quotes, so numbers and booleans
                // appear as strings and a null String as "null" in quotes; other types fall to the
                // unquoted branch.
                if (field.getType().isPrimitive() || field.getType() == String.class || Enum.class.isAssignableFrom(field.getType())) {
                    result.append('"').append(String.valueOf(field_v)).append('"').append(',');
                } else {
                    if (field_v != null && List.class.isAssignableFrom(field.getType())) {
                        List v = (List) field_v;
                        result.append('[');
                        for (int i = 0; i < v.size(); i++) {
                            result.append(String.valueOf(v.get(i))).append(',');
                        }
                        // Drops the comma after the last element; for an empty list the buffer
                        // ends with "[", so nothing is removed and "[]" is written.
                        if (result.toString().endsWith(",")) result.deleteCharAt(result.length() - 1);
                        result.append(']').append(',');
                    } else {
                        // Other objects are written through their own toString, so nested
                        // BaseEntity values print as nested braces, and a null list or object
                        // prints as bare null.
                        result.append(String.valueOf(field_v)).append(',');
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Removes the trailing comma after the last field; with no fields the result is "{}".
        if (result.toString().endsWith(",")) result.deleteCharAt(result.length() - 1);
        result.append("}");
        return result.toString();
    }
}
