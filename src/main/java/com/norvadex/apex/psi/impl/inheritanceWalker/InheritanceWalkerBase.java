package com.norvadex.apex.psi.impl.inheritanceWalker;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Depth-first walk over supertypes with each type visited at most once; optional guard list tracks
 * the current path for cycle detection.
 */
public abstract class InheritanceWalkerBase<T> {
    private final boolean myVisitRoot;
    private final boolean myDetectCyclicInheritance;

    private T myRoot;
    private LinkedList<T> myCyclicInheritanceGuard = new LinkedList<>();

    public InheritanceWalkerBase(boolean visitRoot, boolean detectCyclicInheritance) {
        myVisitRoot = visitRoot;
        myDetectCyclicInheritance = detectCyclicInheritance;
    }

    protected void cyclicInheritanceDetected(@NotNull T involvedType) {
    }

    /**
     * @param type current T
     * @return whether to continue walking or not
     */
    protected abstract boolean visitType(@NotNull T type);

    /**
     * The queue's visited set is per call, but the guard list and root persist across calls on the
     * same instance.
     */
    public void walkInheritanceChain(@NotNull T root) {
        myRoot = root;

        GuardedQueue<T> queue = new GuardedQueue<>();
        queue.enqueue(root);

        while (!queue.isEmpty()) {
            T cur = queue.dequeue();
            // dequeue returns null when only already-visited entries remained.
            if (cur == null) {
                continue;
            }

            // Pushed before visiting so a supertype pointing back to cur is seen as a cycle.
            pushToCyclicInheritanceGuard(cur);

            if (myVisitRoot || !isRoot(cur)) {
                boolean wantMore = visitType(cur);
                // A false result ends the whole walk, not just this branch.
                if (!wantMore) {
                    break;
                }
            }

            for (T next : getSuperTypes(cur)) {
                // Checked before enqueue because enqueue silently drops visited types, which would
                // hide the cycle.
                checkCyclicInheritance(next);
                queue.enqueue(next);
            }

            updateCyclicInheritanceGuard(queue);
        }
    }

    /**
     * Also used by subclasses to seed the guard before walking.
     */
    protected void pushToCyclicInheritanceGuard(T type) {
        if (myDetectCyclicInheritance) {
            myCyclicInheritanceGuard.add(type);
        }
    }

    private void checkCyclicInheritance(T type) {
        if (myDetectCyclicInheritance && myCyclicInheritanceGuard.contains(type)) {
            // cyclic inheritance hierarchy detected
            cyclicInheritanceDetected(type);
        }
    }

    /**
     * Removes elements from {@link #myCyclicInheritanceGuard} which already visisted all its supertypes (so they won't be visisted again)
     *
     * @param queue current queue
     */
    private void updateCyclicInheritanceGuard(GuardedQueue<T> queue) {
        if (!myDetectCyclicInheritance) {
            return;
        }

        // Pops from the end while the last type's supertypes are all visited, so the guard keeps
        // only types with pending branches.
        while (!myCyclicInheritanceGuard.isEmpty()) {
            T type = myCyclicInheritanceGuard.getLast();
            List<T> superTypes = getSuperTypes(type);
            if (!queue.allVisited(superTypes)) {
                break;
            } else {
                myCyclicInheritanceGuard.remove(type);
            }
        }
    }

    /**
     * @param cur current T
     * @return list of supertypes (superclass and interfaces for class; extended interfaces for interface) to visit
     */
    protected abstract List<T> getSuperTypes(T cur);

    /**
     * Identity comparison, not equals.
     */
    protected boolean isRoot(@NotNull T cur) {
        return myRoot != null && cur == myRoot;
    }

    /**
     * Stack-like queue: enqueue adds to the front, so the walk is depth-first; the guard set marks
     * types on dequeue, not on enqueue.
     */
    private static class GuardedQueue<T> {
        private final LinkedList<T> myQueue = new LinkedList<>();
        private final HashSet<T> myGuard = new HashSet<>();

        /**
         * Adds new element in queue iff such element was not already visited
         *
         * @param next element to add
         * @return true if element was added into queue
         */
        @SuppressWarnings("UnusedReturnValue")
        public boolean enqueue(@Nullable T next) {
            if (next == null) {
                return false;
            }
            if (myGuard.contains(next)) {
                return false;
            }
            myQueue.addFirst(next);
            return true;
        }

        public boolean isEmpty() {
            return myQueue.isEmpty();
        }

        @Nullable
        public T dequeue() {
            T result = myQueue.removeFirst();
            // Skips duplicates enqueued twice before either was dequeued.
            while (!myGuard.add(result)) {
                if (myQueue.isEmpty()) {
                    return null;
                }
                result = myQueue.removeFirst();
            }
            return result;
        }

        /**
         * @param l list of elements
         * @return true iff each element from <code>l</code> was already visited
         */
        public boolean allVisited(List<T> l) {
            return myGuard.containsAll(l);
        }
    }

}
