/*
 * List view over a ring buffer; every instance must be a RingBufferDeque, whose count, head and
 * elements this class reads. remove(int) takes the last or first element through the deque's own
 * methods. Otherwise it closes the hole by shifting the shorter side of the ring in place.
 */
package collections;

import java.util.AbstractList;
import java.util.List;

import checks.ToastUtils;

public abstract class RingBufferList extends AbstractList implements List {
    @Override
    public final int size() {
        return ((RingBufferDeque) this).count;
    }

    @Override
    public final Object remove(int index) {
        Object value;
        RingBufferDeque deque = (RingBufferDeque) this;
        ToastUtils.checkIndex(index, deque.count);
        // Last is tested before first, so with one element, index 0 goes through removeLast.
        if (index == deque.size() - 1) {
            value = deque.removeLast();
        } else if (index == 0) {
            value = deque.removeFirst();
        } else {
            int physicalIndex = deque.toPhysicalIndex(deque.head + index);
            Object[] elements = deque.elements;
            value = elements[physicalIndex];
            // Close the gap by shifting whichever side of the ring is shorter.
            if (index < deque.count >> 1) {
                // With count 6, indexes 1 and 2 shift the front, while 3 and 4 shift the back. For
                // the front with head 3 and physicalIndex 5, slots 3 and 4 move to 4 and 5, then
                // slot 3 is cleared and head advances.
                int head = deque.head;
                if (physicalIndex >= head) {
                    ArrayUtils.arraycopy(head + 1, head, physicalIndex, elements, elements);
                } else {
                    // The front run wraps: slots before physicalIndex move up one, the last slot
                    // moves to slot 0, and slots head through length-2 move up one.
                    ArrayUtils.arraycopy(1, 0, physicalIndex, elements, elements);
                    Object[] wrapped = deque.elements;
                    wrapped[0] = wrapped[wrapped.length - 1];
                    int wrappedHead = deque.head;
                    ArrayUtils.arraycopy(wrappedHead + 1, wrappedHead, wrapped.length - 1, wrapped, wrapped);
                }
                Object[] current = deque.elements;
                int oldHead = deque.head;
                current[oldHead] = null;
                deque.head = deque.next(oldHead);
            } else {
                int head = deque.head;
                int lastIndex = deque.toPhysicalIndex((deque.size() - 1) + head);
                Object[] current = deque.elements;
                int nextIndex = physicalIndex + 1;
                if (physicalIndex <= lastIndex) {
                    ArrayUtils.arraycopy(physicalIndex, nextIndex, lastIndex + 1, current, current);
                } else {
                    // Wrapped back run, e.g. length 8, physicalIndex 6, lastIndex 2: slot 7 moves
                    // to 6, slot 0 to 7, and slots 1 and 2 to 0 and 1, then slot 2 is cleared.
                    ArrayUtils.arraycopy(physicalIndex, nextIndex, current.length, current, current);
                    Object[] wrapped = deque.elements;
                    wrapped[wrapped.length - 1] = wrapped[0];
                    ArrayUtils.arraycopy(0, 1, lastIndex + 1, wrapped, wrapped);
                }
                deque.elements[lastIndex] = null;
            }
            deque.count--;
        }
        return value;
    }
}
