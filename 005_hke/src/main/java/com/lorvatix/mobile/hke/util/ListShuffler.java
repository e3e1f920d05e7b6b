/*
 * Shuffles lists in place by calling swapWith on pairs of elements chosen with SecureRandom. It
 * walks down from the end of a range and picks a partner at or below each index. Some variants
 * limit the range to the first upper elements or to those after them. Others skip any swap in
 * which an element matched by a predicate would take part, and the exclude-set overloads build
 * that predicate from a set and a matcher.
 */
package com.lorvatix.mobile.hke.util;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 随机乱序列表
 */
public class ListShuffler {

    /**
     * 乱序元素
     *
     * 排除的指定的元素数组
     *
     * 随机交换数组中的位置，并保证这些位置不是指定的元素
     */
    public static <T extends Swappable, S> void shuffle(List<T> list, Set<S> exclude, BiPredicate<T, S> matcher) {
        // An element counts as excluded when the matcher pairs it with any member of the set; an
        // empty set excludes nothing.
        shuffle(list, new Predicate<T>() {
            @Override
            public boolean test(T t) {
                for (S s : exclude) {
                    if (matcher.test(t, s)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public static <T extends Swappable, S> void shuffle(List<T> list, Set<S> exclude, BiPredicate<T, S> matcher, int upper) {
        Random random = new SecureRandom();
        // The first upper elements are shuffled with no exclusions; then the elements from index
        // upper onward are shuffled with excluded ones kept out of swaps.
        for (int i = upper; i > 1; i--) {
            int target = random.nextInt(i);
            T item = list.get(i - 1);
            item.swapWith(list.get(target));
        }

        shuffle(list, upper, new Predicate<T>() {
            @Override
            public boolean test(T t) {
                for (S s : exclude) {
                    if (matcher.test(t, s)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 乱序元素
     *
     * 随机交换数组中的位置
     */
    public static <T extends Swappable> void shuffle(List<T> list, int upper) {
        Random random = new SecureRandom();
        for (int i = upper; i > 1; i--) {
            // nextInt(i) picks from 0 to i-1, so the element at i-1 may be paired with itself.
            int target = random.nextInt(i);
            T item = list.get(i - 1);
            item.swapWith(list.get(target));
        }
    }

    /**
     * 随机交换列表中的元素，但不包括predicate为真的元素
     */
    public static <T extends Swappable> void shuffle(List<T> list, Predicate<T> predicate) {
        Random random = new SecureRandom();
        for (int i = list.size(); i > 1; i--) {
            int target = random.nextInt(i);
            // The swap is skipped if either element is excluded, so no excluded element takes part
            // in a swap.
            if (!predicate.test(list.get(target)) && !predicate.test(list.get(i - 1))) {
                list.get(i - 1).swapWith(list.get(target));
            }
        }
    }

    /**
     * 对元素做从upper - end的随机交换
     */
    public static <T extends Swappable> void shuffle(List<T> list, int upper, Predicate<T> predicate) {
        Random random = new SecureRandom();
        // Indexes are offset by upper: for size 10 and upper 4, the loop picks among the six
        // elements at 4 to 9.
        for (int i = list.size() - upper; i > 1; i--) {
            int target = random.nextInt(i);
            if (!predicate.test(list.get(target + upper)) && !predicate.test(list.get((i - 1) + upper))) {
                list.get((i - 1) + upper).swapWith(list.get(target + upper));
            }
        }
    }

    interface Predicate<T> {
        boolean test(T t);
    }

    public interface BiPredicate<T, U> {
        boolean test(T t, U u);
    }
}
