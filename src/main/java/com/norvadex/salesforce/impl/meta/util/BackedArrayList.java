package com.norvadex.salesforce.impl.meta.util;

import com.intellij.openapi.util.Pair;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A list view over several typed backer lists, read in the order they were added. Writes go
 * through to the backers: add puts an element into the first backer whose class accepts it, and
 * clear empties every backer, so a serializer that clears and refills the list fills the backers.
 */
public class BackedArrayList<E> extends AbstractList<E> {

    /**
     * The view follows the order in which the backers were added, and each backer's elements stay
     * together.
     */
    private final List<Pair<Class<?>, List<E>>> myBackers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends E> void addBackerList(@NotNull Class<? extends T> elementClass, @NotNull List<T> backer) {
        // The unchecked cast holds for add, which puts only instances of elementClass into this
        // list.
        myBackers.add(Pair.create(elementClass, (List<E>) backer));
    }

    @Override
    public E get(int index) {
        // The index walks the backers, subtracting each size in turn. With sizes 2 and 3, index 3
        // is index 1 of the second backer.
        if (index >= 0) {
            for (Pair<Class<?>, List<E>> backer : myBackers) {
                List<E> list = backer.second;
                if (index < list.size()) return list.get(index);
                index -= list.size();
            }
        }
        throw new IndexOutOfBoundsException("Index: " + index);
    }

    @Override
    public int size() {
        // The size is summed on every call and never cached, so changes made directly to a backer
        // show at once.
        int size = 0;
        for (Pair<Class<?>, List<E>> backer : myBackers) {
            size += backer.second.size();
        }
        return size;
    }

    /**
     * Adds to the first backer whose class the element is an instance of; an element no backer
     * accepts is refused.
     */
    @Override
    public boolean add(E element) {
        // The first matching backer wins, so a backer for a supertype added before a subtype's
        // backer takes the subtype's elements.
        for (Pair<Class<?>, List<E>> backer : myBackers) {
            if (backer.first.isInstance(element)) {
                return backer.second.add(element);
            }
        }
        throw new IllegalArgumentException("No backer list accepts " + element);
    }

    @Override
    public E set(int index, E element) {
        for (Pair<Class<?>, List<E>> backer : myBackers) {
            List<E> list = backer.second;
            if (index < list.size()) return list.set(index, element);
            index -= list.size();
        }
        throw new IndexOutOfBoundsException("Index: " + index);
    }

    @Override
    public E remove(int index) {
        for (Pair<Class<?>, List<E>> backer : myBackers) {
            List<E> list = backer.second;
            // Removes from the backer that holds the index; that backer's later elements shift
            // down by one.
            if (index < list.size()) return list.remove(index);
            index -= list.size();
        }
        throw new IndexOutOfBoundsException("Index: " + index);
    }

    @Override
    public void clear() {
        for (Pair<Class<?>, List<E>> backer : myBackers) {
            backer.second.clear();
        }
    }
}
