package com.garrarix.util;

/**
 * A last-in-first-out stack of <code>int</code> values that grows as needed,
 * without wrapping the values in objects.
 */
public class IntStack
{
    /** The values; the top of the stack is at <code>m_size - 1</code>. */
    private int[] m_values;

    /** Number of values on the stack. */
    private int m_size = 0;

    /**
     * Creates an empty stack.
     *
     * @param p_initialCapacity the number of values the stack holds before it grows
     */
    public IntStack(int p_initialCapacity)
    {
        // A capacity of 0 or less becomes 1, because doubling an empty array in push() would leave
        // it empty.
        m_values = new int[p_initialCapacity > 0 ? p_initialCapacity : 1];
    }

    /**
     * Pushes a value onto the top of the stack.
     */
    public void push(int p_value)
    {
        if (m_size == m_values.length)
        {
            // Capacity doubles when full, for example 1, 2, 4, 8, so n pushes copy fewer than 2n
            // values in all.
            int[] values = new int[m_values.length * 2];
            System.arraycopy(m_values, 0, values, 0, m_size);
            m_values = values;
        }
        m_values[m_size++] = p_value;
    }

    /**
     * Returns the value on the top of the stack without removing it.
     *
     * @throws java.util.EmptyStackException if the stack is empty
     */
    public int peek()
    {
        if (m_size == 0)
        {
            throw new java.util.EmptyStackException();
        }
        return m_values[m_size - 1];
    }

    /**
     * Removes the value on the top of the stack and returns it.
     *
     * @throws java.util.EmptyStackException if the stack is empty
     */
    public int pop()
    {
        // peek() throws on an empty stack before the size is lowered, so the size never goes below
        // 0.
        int value = peek();
        m_size--;
        return value;
    }

    /**
     * Returns <code>true</code> if the stack holds no values.
     */
    public boolean empty()
    {
        return m_size == 0;
    }
}
