/* Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no reachable registry serves: only the members this app calls, on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

/** A column whose model values go through a TypeConverter before they are compared. */
public class TypeConvertedProperty<DataClass, ModelClass> extends Property<ModelClass> {
    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> modelClass);
    }

    private final TypeConverterGetter getter;

    public TypeConvertedProperty(Class<?> table, String columnName, boolean convertToDB, TypeConverterGetter getter) {
        super(table, columnName);
        this.getter = getter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object toDatabaseValue(ModelClass value) {
        return value == null ? null : getter.getTypeConverter(table).getDBValue(value);
    }
}
