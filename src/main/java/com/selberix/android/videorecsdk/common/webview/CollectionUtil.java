/*
 * Static collection helpers: null-tolerant emptiness checks and defaults, list range removal,
 * merging of sorted lists, predicate-based remove, find and copy, map factories and visitors, and
 * text rendering of Bundles and Maps. The remove-if family picks its method by list type: a
 * LinkedList is trimmed with iterator removal, and any other list is compacted in place and then
 * has its tail cut. Predicate, MapVisitor, MayStopMapVisitor and MapKeyGenerator are the callbacks
 * these helpers call back into.
 */
package com.selberix.android.videorecsdk.common.webview;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 集合工具
 */

public class CollectionUtil {
    public interface MapKeyGenerator<K, V> {
        K getKey(V value);
    }

    public interface MapVisitor<K, V> {
        void walk(K key, V value);
    }

    public interface Predicate<T> {
        boolean test(T pred);
    }

    public static <T> boolean isEmpty(T[] arr) {
        return arr == null || arr.length == 0;
    }

    /**
     * arr must not be null. A null element matches only a null pred; other elements are compared
     * with equals.
     */
    public static <T> boolean contains(T[] arr, T pred) {
        for (T e : arr) {
            if (e == null ? pred == null : pred != null && e.equals(pred)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return not-null list
     */
    public static <T> List<T> ensureNotNull(List<T> list) {
        // The fallback is the shared immutable empty list, so callers cannot add to it.
        return list == null ? Collections.<T>emptyList() : list;
    }

    public static boolean isEmpty(Collection<?> container) {
        return container == null || container.isEmpty();
    }

    /**
     * 可变长参数数组返回为列表形式
     */
    public static <E> List<E> list(E[] array) {
        // Always a new mutable list; a null array gives an empty one.
        List<E> ret = new ArrayList<E>();
        if (array != null) {
            for (E value : array) {
                ret.add(value);
            }
        }
        return ret;
    }

    /**
     * Remove a range from a list[from, to).
     *
     * @param list The list to remove from, method itself will do parameters check
     * @param from From index, which is inclusive
     * @param to   To index, which is exclusive
     */
    public static void removeRange(List<?> list, int from, int to) {
        // Bounds that fail the check make the call a no-op. Clearing the subList view removes from
        // the backing list: [a, b, c, d] with from 1 and to 3 becomes [a, d].
        if (list != null && from >= 0 && to <= list.size()) {
            list.subList(from, to).clear();
        }
    }

    /**
     * Same with {@link #removeRange(List, int, int)} except the removed elements are added to {@code toBeRemoveItems}.
     *
     * @param source          The list to remove from, method itself will do parameters check
     * @param from            From index, which is inclusive
     * @param to              To index, which is exclusive
     * @param toBeRemoveItems The list you want to add been removed elements to
     * @param <T>             The parameterize type of {@code source}
     * @return The toBeRemoveItems
     */
    public static <T> List<T> removeRangeTo(List<T> source, int from, int to, List<T> toBeRemoveItems) {
        if (source != null && from >= 0 && to <= source.size()) {
            // The subList is a live view, so its elements must be copied out before clear()
            // empties it. When the bounds pass, toBeRemoveItems must be non-null; otherwise it is
            // returned untouched.
            List<T> removedElements = source.subList(from, to);
            toBeRemoveItems.addAll(removedElements);
            removedElements.clear();
        }
        return toBeRemoveItems;
    }

    /**
     * 集合首元素
     */
    public static <E> E headOf(Collection<E> collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        // Lists go through head so a LinkedList uses getFirst. Other collections yield their
        // iterator's first element.
        if (collection instanceof List<?>) {
            return head((List<E>) collection);
        }
        return collection.iterator().next();
    }

    /**
     * 队列首元素
     */
    public static <E> E head(List<E> collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        // Uses the LinkedList accessor instead of an indexed get.
        if (collection instanceof LinkedList<?>) {
            return ((LinkedList<E>) collection).getFirst();
        }
        return collection.get(0);
    }

    /**
     * 队列尾元素
     */
    public static <E> E tail(List<E> collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        // Same LinkedList shortcut as head, at the other end.
        if (collection instanceof LinkedList<?>) {
            return ((LinkedList<E>) collection).getLast();
        }
        return collection.get(collection.size() - 1);
    }

    /**
     * 排除非重合集合元素合并
     */
    public static <T> int joinUnique(List<T> target, List<T> source) {
        // Returns target's size after the merge, or 0 for a null target. Only target is checked
        // for presence, so repeats inside source survive: target [1, 2] with source [2, 3, 3]
        // becomes [1, 2, 3, 3] and 4 is returned.
        if (target == null) {
            return 0;
        } else if (isEmpty(source)) {
            return target.size();
        }
        List<T> temp = new ArrayList<T>(source.size());
        for (T item : source) {
            int index = target.indexOf(item);
            if (index < 0) {
                temp.add(item);
            }
        }
        target.addAll(temp);
        return target.size();
    }

    /**
     * @param comp for ordering both {@code a} and {@code b}
     */
    public static <T> void update(List<T> a, List<T> b, Comparator<T> comp) {
        // Merges b into a, both sorted by comp. When the two sides compare equal, b's element
        // replaces a's: a [1, 3, 5] with b [3', 4] becomes [1, 3', 4, 5]. An empty b leaves a
        // unchanged.
        if (b.isEmpty()) {
            return;
        }
        int aFrom = 0;
        int aTo = a.size();
        int bFrom = 0;
        int bTo = b.size();

        List<T> copy = new ArrayList<T>(aTo + bTo);

        while (true) {
            // Once one side runs out, the rest of the other is appended as is.
            if (aFrom == aTo) {
                copy.addAll(copy.size(), b.subList(bFrom, bTo));
                break;
            } else if (bFrom == bTo) {
                copy.addAll(copy.size(), a.subList(aFrom, aTo));
                break;
            }
            T va = a.get(aFrom);
            T vb = b.get(bFrom);
            int compareRet = comp.compare(va, vb);
            if (compareRet < 0) {
                copy.add(va);
                ++aFrom;
            } else if (compareRet > 0) {
                copy.add(vb);
                ++bFrom;
            } else {
                // On a tie, only b's value is kept and both cursors advance.
                copy.add(vb);
                ++aFrom;
                ++bFrom;
            }
        }

        // a is rewritten only after the merge finishes, so an exception from comp leaves a as it
        // was.
        a.clear();
        a.addAll(copy);
    }

    /**
     * Compacts in place: result never gets ahead of first, so each kept element is written to the
     * next free slot before it can be lost. Removing evens from [1, 2, 3, 4] gives [1, 3, 3, 4],
     * and the tail cut then leaves [1, 3]. Returns the count removed (2); removed elements go to
     * copy in order when it is non-null.
     */
    public static <T> int removeCopyIfImpl(List<T> container, Collection<T> copy, Predicate<T> pred) {
        if (container == null || pred == null || container.isEmpty()) {
            return 0;
        }
        int newSize = 0;
        ListIterator<T> first = container.listIterator();
        ListIterator<T> result = container.listIterator();
        while (first.hasNext()) {
            T cur = first.next();
            if (!pred.test(cur)) {
                result.next();
                result.set(cur);
                ++newSize;
            } else if (copy != null) {
                copy.add(cur);
            }
        }
        int oldSize = container.size();
        if (newSize != oldSize) {
            container.subList(newSize, oldSize).clear();
        }
        return oldSize - newSize;
    }

    public static <T> int removeIf(ArrayList<T> container, Predicate<T> pred) {
        return removeCopyIfImpl(container, null, pred);
    }

    /**
     * @param copyCollection maybe null, if not null, removed elements are added to it.
     */
    public static <T> int removeCopyIf(LinkedList<T> container, Collection<T> copyCollection, Predicate<T> pred) {
        // Removes through the iterator, which suits LinkedList's cheap unlinking.
        if (container == null || pred == null || container.isEmpty()) {
            return 0;
        }
        int removeCount = 0;
        Iterator<T> iter = container.iterator();
        while (iter.hasNext()) {
            T e = iter.next();
            if (pred.test(e)) {
                ++removeCount;
                iter.remove();
                if (copyCollection != null) {
                    copyCollection.add(e);
                }
            }
        }
        return removeCount;
    }

    public static <T> int removeIf(LinkedList<T> container, Predicate<T> pred) {
        return removeCopyIf(container, null, pred);
    }

    @SuppressWarnings("unchecked")
    public static <T> int removeCopyIf(List<T> container, Collection<T> copyCollection, Predicate<T> pred) {
        // Dispatches on the runtime type. The ArrayList overload of removeIf goes straight to the
        // compaction method.
        if (container instanceof LinkedList) {
            return removeCopyIf((LinkedList<T>) container, copyCollection, pred);
        }
        return removeCopyIfImpl(container, copyCollection, pred);
    }

    public static <T> int removeIf(List<T> container, Predicate<T> pred) {
        return removeCopyIf(container, null, pred);
    }

    /**
     * Returns the first match. null means either no match or a matching null element.
     */
    public static <T> T findIf(Collection<? extends T> container, Predicate<T> pred) {
        for (T e : container) {
            if (pred.test(e)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The count is of elements passing pred, even if dest.add declines one, as a Set does for a
     * duplicate.
     */
    public static <T> int copyIf(Collection<? super T> dest, Collection<? extends T> container, Predicate<T> pred) {
        int copyCount = 0;
        for (T e : container) {
            if (pred.test(e)) {
                ++copyCount;
                dest.add(e);
            }
        }
        return copyCount;
    }

    /**
     * Returning true stops the visit early.
     */
    public interface MayStopMapVisitor<K, V> {
        boolean walk(K key, V value);
    }

    public static <K, V> Map<K, V> createHash() {
        return new HashMap<K, V>();
    }

    /**
     * Single calls are synchronized, but iterating the map still needs a manual lock on it.
     */
    public static <K, V> Map<K, V> createSyncHash() {
        return Collections.synchronizedMap(new HashMap<K, V>());
    }

    public static <K, V> Map<K, V> createLinkedHash() {
        return new LinkedHashMap<K, V>();
    }

    public static <K, V> Map<K, V> createSyncLinkedHash() {
        return Collections.synchronizedMap(new LinkedHashMap<K, V>());
    }

    /**
     * A key mapped to null and a missing key both give defaultValue.
     */
    public static <K, V> V get(Map<K, V> map, K key, V defaultValue) {
        V ret = map.get(key);
        return ret != null ? ret : defaultValue;
    }

    /**
     * Elements drop out once nothing else holds a strong reference to them.
     */
    public static <T> Set<T> newWeakHashSet() {
        return Collections.newSetFromMap(new WeakHashMap<T, Boolean>());
    }

    /**
     * Backed by ConcurrentHashMap, so null elements are rejected.
     */
    public static <T> Set<T> newConcurrentHashSet() {
        return Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());
    }

    /**
     * Ensure not null, if null, will return {@link Collections#emptySet()}.
     */
    public static <K> Set<K> ensureNotNull(Set<K> set) {
        return set == null ? Collections.<K>emptySet() : set;
    }

    public static <K, V> Map<K, V> newHashMap(K k, V v) {
        Map<K, V> map = new HashMap<K, V>();
        map.put(k, v);
        return map;
    }

    /**
     * <ul>
     * <li>Example 1: newHashMap("a", "b", "c", "d") = {"a" : "b", "c" : "d"}</li>
     * <li>Example 2: newHashMap(1, 2, 3, 4) = {1 : 2, 3 : 4}</li>
     * </ul>
     *
     * @param keyValues Arguments should never be {@code null} and should be an even-length array.
     */
    @SafeVarargs
    public static <T> Map<T, T> newHashMap(T... keyValues) {
        // Pair i is read from indices 2i and 2i+1. A repeated key keeps its last value: ("a", "b",
        // "a", "c") gives {a : c}.
        if (keyValues == null || keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("KeyValues is null or with a wrong length");
        }
        Map<T, T> map = new HashMap<T, T>();
        int count = keyValues.length / 2;
        for (int i = 0; i < count; ++i) {
            T k = keyValues[i * 2];
            T v = keyValues[i * 2 + 1];
            map.put(k, v);
        }
        return map;
    }

    /**
     * Ensure not null, if null, will return {@link Collections#emptyMap()}.
     */
    public static <K, V> Map<K, V> ensureNotNull(Map<K, V> map) {
        return map == null ? Collections.<K, V>emptyMap() : map;
    }

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }

    public static <K, V> void visit(Map<K, V> map, MapVisitor<K, V> walker) {
        // map must not be null; entries are visited in the map's own iteration order.
        Set<Map.Entry<K, V>> entries = map.entrySet();
        Iterator<Map.Entry<K, V>> iter = entries.iterator();
        while (iter.hasNext()) {
            Map.Entry<K, V> item = iter.next();
            walker.walk(item.getKey(), item.getValue());
        }
    }

    public static <K, V> void visit(Map<K, V> map, MayStopMapVisitor<K, V> walker) {
        Set<Map.Entry<K, V>> entries = map.entrySet();
        Iterator<Map.Entry<K, V>> iter = entries.iterator();
        while (iter.hasNext()) {
            Map.Entry<K, V> item = iter.next();
            if (walker.walk(item.getKey(), item.getValue())) {
                break;
            }
        }
    }

    public static <K, V> Map<K, V> toMap(Collection<V> source, MapKeyGenerator<K, V> generator) {
        Map<K, V> map = new HashMap<K, V>();
        if (!isEmpty(source)) {
            for (V v : source) {
                // Keys that collide keep the last value from source.
                map.put(generator.getKey(v), v);
            }
        }
        return map;
    }

    public static String buildString(Bundle params) {
        // A null Bundle gives "", but an empty one gives "{}". Non-String values come back from
        // getString as null and print as "null".
        String content = "";
        if (params != null) {
            Set<String> keys = params.keySet();
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            boolean first = true;
            for (String key : keys) {
                if (!first) {
                    sb.append(", ");
                }
                String value = params.getString(key);
                sb.append(key).append(":").append(value);
                first = false;
            }
            sb.append("}");
            content = sb.toString();
        }
        return content;
    }

    public static <K, V> String buildString(Map<K, V> params) {
        String content = "";
        // Unlike the Bundle version, an empty map gives "" rather than "{}".
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Set<K> keys = params.keySet();
            sb.append("{");
            boolean first = true;
            for (K key : keys) {
                if (!first) {
                    sb.append(", ");
                }
                V value = params.get(key);
                sb.append(key).append(":").append(value);
                first = false;
            }
            sb.append("}");
            content = sb.toString();
        }
        return content;
    }
}
