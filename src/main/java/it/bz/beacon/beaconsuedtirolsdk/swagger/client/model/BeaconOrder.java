/*
 * Groups a list of BeaconOrderData entries under a single orderSymbol string. equals and hashCode
 * compare both fields by value, and toString prints them as a block.
 */
package it.bz.beacon.beaconsuedtirolsdk.swagger.client.model;

import c.c.e.x.c_2;

import java.util.List;

public class BeaconOrder {
  /**
   * The list is kept by reference. List.equals and List.hashCode go element by element in order,
   * so the same entries in a different order make two orders unequal.
   */
  @c_2("beacons")
  private List<BeaconOrderData> beacons = null;

  @c_2("orderSymbol")
  private String orderSymbol = null;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if ((o == null) || (this.getClass() != o.getClass())) return false;
    final BeaconOrder beaconOrder = (BeaconOrder) o;
    return ((this.beacons == null) ? (beaconOrder.beacons == null) : this.beacons.equals(beaconOrder.beacons))
        && ((this.orderSymbol == null) ? (beaconOrder.orderSymbol == null) : this.orderSymbol
        .equals(beaconOrder.orderSymbol));
  }

  /**
   * Get beacons
   * @return beacons
   **/
  public List<BeaconOrderData> getBeacons() {
    return beacons;
  }

  /**
   * Get orderSymbol
   * @return orderSymbol
   **/
  public String getOrderSymbol() {
    return orderSymbol;
  }

  @Override
  public int hashCode() {
    // With both fields null the result is 17*31 = 527 after the first step, then 527*31 = 16337.
    int result = 17;
    result = (31 * result) + ((this.beacons == null) ? 0 : this.beacons.hashCode());
    result = (31 * result) + ((this.orderSymbol == null) ? 0 : this.orderSymbol.hashCode());
    return result;
  }

  /**
   * Set beacons
   * @param beacons beacons
   **/
  public void setBeacons(List<BeaconOrderData> beacons) {
     this.beacons = beacons;
  }

  /**
   * Set orderSymbol
   * @param orderSymbol orderSymbol
   **/
  public void setOrderSymbol(String orderSymbol) {
     this.orderSymbol = orderSymbol;
  }

  @Override
  public String toString()  {
    final StringBuilder sb = new StringBuilder();
    sb.append("class BeaconOrder {\n");
    // The list prints through its own toString, and each entry appears as a nested BeaconOrderData
    // block.
    sb.append("  beacons: ").append(this.beacons).append("\n");
    sb.append("  orderSymbol: ").append(this.orderSymbol).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
