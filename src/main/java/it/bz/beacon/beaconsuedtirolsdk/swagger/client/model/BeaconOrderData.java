/*
 * Describes one beacon entry in an order: beaconId, instanceId, namespace, uuid, major, minor and
 * the zone by code and by id. All eight fields start null and are set and read through plain
 * accessors. equals, hashCode and toString traverse the same eight fields in the same order, so
 * they stay consistent only while all three are kept in step.
 */
package it.bz.beacon.beaconsuedtirolsdk.swagger.client.model;

import c.c.e.x.c_2;

import java.util.UUID;

public class BeaconOrderData {
  @c_2("beaconId")
  private String beaconId = null;

  @c_2("instanceId")
  private String instanceId = null;

  /**
   * Integer rather than int lets an absent value stay null. equals on Integer compares numeric
   * values, so two separately boxed 300s still match where == might not.
   */
  @c_2("major")
  private Integer major = null;

  @c_2("minor")
  private Integer minor = null;

  @c_2("namespace")
  private String namespace = null;

  /**
   * Typed as java.util.UUID, so equality compares the 128-bit value rather than any text form.
   */
  @c_2("uuid")
  private UUID uuid = null;

  @c_2("zoneCode")
  private String zoneCode = null;

  /**
   * zoneId and zoneCode are independent fields, and nothing here keeps them consistent with each
   * other.
   */
  @c_2("zoneId")
  private Integer zoneId = null;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass comparison means a subclass instance never equals a plain BeaconOrderData.
    if ((o == null) || (this.getClass() != o.getClass())) return false;
    final BeaconOrderData beaconOrderData = (BeaconOrderData) o;
    // null on one side matches only null on the other; otherwise the left side's equals decides.
    // The chain stops at the first differing field.
    return ((this.beaconId == null) ? (beaconOrderData.beaconId == null) : this.beaconId
        .equals(beaconOrderData.beaconId))
        && ((this.instanceId == null) ? (beaconOrderData.instanceId == null) : this.instanceId
        .equals(beaconOrderData.instanceId))
        && ((this.major == null) ? (beaconOrderData.major == null) : this.major
        .equals(beaconOrderData.major))
        && ((this.minor == null) ? (beaconOrderData.minor == null) : this.minor
        .equals(beaconOrderData.minor))
        && ((this.namespace == null) ? (beaconOrderData.namespace == null) : this.namespace
        .equals(beaconOrderData.namespace))
        && ((this.uuid == null) ? (beaconOrderData.uuid == null) : this.uuid.equals(beaconOrderData.uuid))
        && ((this.zoneCode == null) ? (beaconOrderData.zoneCode == null) : this.zoneCode
        .equals(beaconOrderData.zoneCode))
        && ((this.zoneId == null) ? (beaconOrderData.zoneId == null) : this.zoneId
        .equals(beaconOrderData.zoneId));
  }

  /**
   * Get beaconId
   * @return beaconId
   **/
  public String getBeaconId() {
    return beaconId;
  }

  /**
   * Get instanceId
   * @return instanceId
   **/
  public String getInstanceId() {
    return instanceId;
  }

  /**
   * Get major
   * @return major
   **/
  public Integer getMajor() {
    return major;
  }

  /**
   * Get minor
   * @return minor
   **/
  public Integer getMinor() {
    return minor;
  }

  /**
   * Get namespace
   * @return namespace
   **/
  public String getNamespace() {
    return namespace;
  }

  /**
   * Get uuid
   * @return uuid
   **/
  public UUID getUuid() {
    return uuid;
  }

  /**
   * Get zoneCode
   * @return zoneCode
   **/
  public String getZoneCode() {
    return zoneCode;
  }

  /**
   * Get zoneId
   * @return zoneId
   **/
  public Integer getZoneId() {
    return zoneId;
  }

  @Override
  public int hashCode() {
    // Same 17-and-31 scheme, in the field order of equals. With every field null the first two
    // steps give 527 and 16337, and by the fifth step the product exceeds the int range and wraps.
    int result = 17;
    result = (31 * result) + ((this.beaconId == null) ? 0 : this.beaconId.hashCode());
    result = (31 * result) + ((this.instanceId == null) ? 0 : this.instanceId.hashCode());
    result = (31 * result) + ((this.major == null) ? 0 : this.major.hashCode());
    result = (31 * result) + ((this.minor == null) ? 0 : this.minor.hashCode());
    result = (31 * result) + ((this.namespace == null) ? 0 : this.namespace.hashCode());
    result = (31 * result) + ((this.uuid == null) ? 0 : this.uuid.hashCode());
    result = (31 * result) + ((this.zoneCode == null) ? 0 : this.zoneCode.hashCode());
    result = (31 * result) + ((this.zoneId == null) ? 0 : this.zoneId.hashCode());
    return result;
  }

  /**
   * Set beaconId
   * @param beaconId beaconId
   **/
  public void setBeaconId(String beaconId) {
     // Plain assignment with no format or range check. Whatever the caller passes, including null,
     // is what equals and hashCode see.
     this.beaconId = beaconId;
  }

  /**
   * Set instanceId
   * @param instanceId instanceId
   **/
  public void setInstanceId(String instanceId) {
     this.instanceId = instanceId;
  }

  /**
   * Set major
   * @param major major
   **/
  public void setMajor(Integer major) {
     this.major = major;
  }

  /**
   * Set minor
   * @param minor minor
   **/
  public void setMinor(Integer minor) {
     this.minor = minor;
  }

  /**
   * Set namespace
   * @param namespace namespace
   **/
  public void setNamespace(String namespace) {
     this.namespace = namespace;
  }

  /**
   * Set uuid
   * @param uuid uuid
   **/
  public void setUuid(UUID uuid) {
     this.uuid = uuid;
  }

  /**
   * Set zoneCode
   * @param zoneCode zoneCode
   **/
  public void setZoneCode(String zoneCode) {
     this.zoneCode = zoneCode;
  }

  /**
   * Set zoneId
   * @param zoneId zoneId
   **/
  public void setZoneId(Integer zoneId) {
     this.zoneId = zoneId;
  }

  @Override
  public String toString()  {
    // Unset fields print as "null", and uuid prints in the standard hyphenated form produced by
    // UUID.toString.
    final StringBuilder sb = new StringBuilder();
    sb.append("class BeaconOrderData {\n");
    sb.append("  beaconId: ").append(this.beaconId).append("\n");
    sb.append("  instanceId: ").append(this.instanceId).append("\n");
    sb.append("  major: ").append(this.major).append("\n");
    sb.append("  minor: ").append(this.minor).append("\n");
    sb.append("  namespace: ").append(this.namespace).append("\n");
    sb.append("  uuid: ").append(this.uuid).append("\n");
    sb.append("  zoneCode: ").append(this.zoneCode).append("\n");
    sb.append("  zoneId: ").append(this.zoneId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
