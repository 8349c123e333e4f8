package org.zenveto.proxy.model;

import java.util.HashMap;
import java.util.Map;

import org.zenveto.bridge.swig.GameData;
import org.zenveto.bridge.swig.SWIG_Order;

/**
 * An order of the game: what a unit is doing. There is one object per order, so they compare by
 * identity and work as map keys.
 */
public class Order {
  private static final Map<Integer, Order> gOrders = new HashMap<Integer, Order>();

  public static final Order ENTER_TRANSPORT = get(GameData.getOrder("EnterTransport"));
  public static final Order PLAYER_GUARD = get(GameData.getOrder("PlayerGuard"));

  private final SWIG_Order myOrder;

  private Order(SWIG_Order type) {
    myOrder = type;
  }

  /**
   * The one proxy of the order with that id, created from the bridge on first use.
   */
  public static Order get(int id) {
    Order type = gOrders.get(id);
    if (type == null) {
      type = new Order(new SWIG_Order(id));
      gOrders.put(id, type);
    }
    return type;
  }

  /**
   * The proxy of a wrapped order; null for null.
   */
  static Order get(SWIG_Order type) {
    return (type == null) ? null : get(type.getID());
  }

  public int getID() {
    return myOrder.getID();
  }

  public String getName() {
    return myOrder.getName();
  }
}
