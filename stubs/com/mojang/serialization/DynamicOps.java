// Stand-in for DataFixerUpper's serialization/DynamicOps, only what CompanionAI calls.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

/**
 * A format codecs write to and read from (NBT elements, JSON elements...): T is the format's
 * value type. Maps have string keys, as NBT compounds and JSON objects do. createNumeric receives
 * the Integer, Long, Byte... the codec holds, so a typed format can keep the number's kind.
 */
public interface DynamicOps<T> {
    T createNumeric(Number value);

    DataResult<Number> getNumberValue(T input);

    T createString(String value);

    DataResult<String> getStringValue(T input);

    T createList(List<T> elements);

    DataResult<List<T>> getList(T input);

    T createMap(Map<String, T> entries);

    DataResult<Map<String, T>> getMap(T input);
}
