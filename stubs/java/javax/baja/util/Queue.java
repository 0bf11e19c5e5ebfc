/* Stand-in for the station framework's javax.baja.util.Queue: a first-in first-out queue. */
package javax.baja.util;

import java.util.ArrayDeque;

public class Queue
{
  public Queue(int capacity) { deque = new ArrayDeque<Object>(capacity); }

  public void clear() { deque.clear(); }

  public void enqueue(Object o) { deque.addLast(o); }

  public Object dequeue() { return deque.pollFirst(); }

  public int size() { return deque.size(); }

  private final ArrayDeque<Object> deque;
}
