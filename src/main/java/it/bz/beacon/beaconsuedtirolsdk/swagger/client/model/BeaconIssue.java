/*
 * Holds one reported problem record for a beacon as eleven nullable fields, each tagged with a c_2
 * annotation whose key string matches the field name. Values enter only through the setters and
 * leave through the getters, with no checks or defaults beyond null. equals, hashCode and toString
 * walk the same eleven fields in the same order, so a field added to the class has to be added to
 * all three to keep equal objects hashing alike and printing fully.
 */
package it.bz.beacon.beaconsuedtirolsdk.swagger.client.model;

import c.c.e.x.c_2;

public class BeaconIssue {
  /**
   * The nested Beacon takes part in equals, hashCode and toString through its own methods, so
   * comparing two issues also compares their beacons the way Beacon defines it.
   */
  @c_2("beacon")
  private Beacon beacon = null;

  @c_2("id")
  private Long id = null;

  @c_2("problem")
  private String problem = null;

  @c_2("problemDescription")
  private String problemDescription = null;

  /**
   * Kept as a boxed Long so that an unset date stays null rather than reading as 0.
   */
  @c_2("reportDate")
  private Long reportDate = null;

  @c_2("reporter")
  private String reporter = null;

  @c_2("resolveDate")
  private Long resolveDate = null;

  /**
   * A Boolean with three states, null, true and false; equals and hashCode keep null distinct from
   * false.
   */
  @c_2("resolved")
  private Boolean resolved = null;

  @c_2("resolver")
  private String resolver = null;

  @c_2("solution")
  private String solution = null;

  @c_2("solutionDescription")
  private String solutionDescription = null;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing classes with getClass rather than instanceof means an instance of a subclass is
    // never equal to a plain BeaconIssue, even with the same field values.
    if ((o == null) || (this.getClass() != o.getClass())) return false;
    final BeaconIssue beaconIssue = (BeaconIssue) o;
    // Each field counts as equal when both sides are null, or when equals on this side returns
    // true; the chain stops at the first mismatch, so a differing beacon skips the remaining ten
    // checks.
    return ((this.beacon == null) ? (beaconIssue.beacon == null) : this.beacon.equals(beaconIssue.beacon))
        && ((this.id == null) ? (beaconIssue.id == null) : this.id.equals(beaconIssue.id))
        && ((this.problem == null) ? (beaconIssue.problem == null) : this.problem.equals(beaconIssue.problem))
        && ((this.problemDescription == null) ? (beaconIssue.problemDescription == null) : this.problemDescription
        .equals(beaconIssue.problemDescription))
        && ((this.reportDate == null) ? (beaconIssue.reportDate == null) : this.reportDate
        .equals(beaconIssue.reportDate))
        && ((this.reporter == null) ? (beaconIssue.reporter == null) : this.reporter.equals(beaconIssue.reporter))
        && ((this.resolveDate == null) ? (beaconIssue.resolveDate == null) : this.resolveDate
        .equals(beaconIssue.resolveDate))
        && ((this.resolved == null) ? (beaconIssue.resolved == null) : this.resolved.equals(beaconIssue.resolved))
        && ((this.resolver == null) ? (beaconIssue.resolver == null) : this.resolver.equals(beaconIssue.resolver))
        && ((this.solution == null) ? (beaconIssue.solution == null) : this.solution.equals(beaconIssue.solution))
        && ((this.solutionDescription == null) ? (beaconIssue.solutionDescription == null) : this.solutionDescription
        .equals(beaconIssue.solutionDescription));
  }

  /**
   * Get beacon
   * @return beacon
   **/
  public Beacon getBeacon() {
    // Returns the stored object itself, so changes made to the returned Beacon show up in this
    // issue and in its equals and hashCode results.
    return beacon;
  }

  /**
   * Get id
   * @return id
   **/
  public Long getId() {
    return id;
  }

  /**
   * Get problem
   * @return problem
   **/
  public String getProblem() {
    return problem;
  }

  /**
   * Get problemDescription
   * @return problemDescription
   **/
  public String getProblemDescription() {
    return problemDescription;
  }

  /**
   * Get reportDate
   * @return reportDate
   **/
  public Long getReportDate() {
    return reportDate;
  }

  /**
   * Get reporter
   * @return reporter
   **/
  public String getReporter() {
    return reporter;
  }

  /**
   * Get resolveDate
   * @return resolveDate
   **/
  public Long getResolveDate() {
    return resolveDate;
  }

  /**
   * Get resolved
   * @return resolved
   **/
  public Boolean getResolved() {
    return resolved;
  }

  /**
   * Get resolver
   * @return resolver
   **/
  public String getResolver() {
    return resolver;
  }

  /**
   * Get solution
   * @return solution
   **/
  public String getSolution() {
    return solution;
  }

  /**
   * Get solutionDescription
   * @return solutionDescription
   **/
  public String getSolutionDescription() {
    return solutionDescription;
  }

  @Override
  public int hashCode() {
    // Starts at 17 and, for each field in the same order as equals, multiplies by 31 and adds the
    // field's hash, with null adding 0; int overflow simply wraps. Because the same fields feed
    // both methods, equal issues get equal hashes as long as Beacon keeps its own equals and
    // hashCode consistent.
    int result = 17;
    result = (31 * result) + ((this.beacon == null) ? 0 : this.beacon.hashCode());
    result = (31 * result) + ((this.id == null) ? 0 : this.id.hashCode());
    result = (31 * result) + ((this.problem == null) ? 0 : this.problem.hashCode());
    result = (31 * result) + ((this.problemDescription == null) ? 0 : this.problemDescription.hashCode());
    result = (31 * result) + ((this.reportDate == null) ? 0 : this.reportDate.hashCode());
    result = (31 * result) + ((this.reporter == null) ? 0 : this.reporter.hashCode());
    result = (31 * result) + ((this.resolveDate == null) ? 0 : this.resolveDate.hashCode());
    // Boolean.TRUE and Boolean.FALSE hash to 1231 and 1237, so resolved and unresolved issues
    // differ here, while null adds 0.
    result = (31 * result) + ((this.resolved == null) ? 0 : this.resolved.hashCode());
    result = (31 * result) + ((this.resolver == null) ? 0 : this.resolver.hashCode());
    result = (31 * result) + ((this.solution == null) ? 0 : this.solution.hashCode());
    result = (31 * result) + ((this.solutionDescription == null) ? 0 : this.solutionDescription.hashCode());
    return result;
  }

  /**
   * Set beacon
   * @param beacon beacon
   **/
  public void setBeacon(Beacon beacon) {
     // Stores the reference as passed. Since every field feeds hashCode, changing one while the
     // issue is a key in a hash map or an element of a hash set leaves it filed under its old
     // hash.
     this.beacon = beacon;
  }

  /**
   * Set id
   * @param id id
   **/
  public void setId(Long id) {
     this.id = id;
  }

  /**
   * Set problem
   * @param problem problem
   **/
  public void setProblem(String problem) {
     this.problem = problem;
  }

  /**
   * Set problemDescription
   * @param problemDescription problemDescription
   **/
  public void setProblemDescription(String problemDescription) {
     this.problemDescription = problemDescription;
  }

  /**
   * Set reportDate
   * @param reportDate reportDate
   **/
  public void setReportDate(Long reportDate) {
     this.reportDate = reportDate;
  }

  /**
   * Set reporter
   * @param reporter reporter
   **/
  public void setReporter(String reporter) {
     this.reporter = reporter;
  }

  /**
   * Set resolveDate
   * @param resolveDate resolveDate
   **/
  public void setResolveDate(Long resolveDate) {
     this.resolveDate = resolveDate;
  }

  /**
   * Set resolved
   * @param resolved resolved
   **/
  public void setResolved(Boolean resolved) {
     // null is accepted here and stays distinct from false in equals and hashCode.
     this.resolved = resolved;
  }

  /**
   * Set resolver
   * @param resolver resolver
   **/
  public void setResolver(String resolver) {
     this.resolver = resolver;
  }

  /**
   * Set solution
   * @param solution solution
   **/
  public void setSolution(String solution) {
     this.solution = solution;
  }

  /**
   * Set solutionDescription
   * @param solutionDescription solutionDescription
   **/
  public void setSolutionDescription(String solutionDescription) {
     this.solutionDescription = solutionDescription;
  }

  @Override
  public String toString()  {
    // Each field goes on its own indented line as name, colon and value. append(Object) writes
    // "null" for unset fields, and the beacon line uses Beacon's own toString, which may itself
    // span several lines.
    final StringBuilder sb = new StringBuilder();
    sb.append("class BeaconIssue {\n");
    sb.append("  beacon: ").append(this.beacon).append("\n");
    sb.append("  id: ").append(this.id).append("\n");
    sb.append("  problem: ").append(this.problem).append("\n");
    sb.append("  problemDescription: ").append(this.problemDescription).append("\n");
    sb.append("  reportDate: ").append(this.reportDate).append("\n");
    sb.append("  reporter: ").append(this.reporter).append("\n");
    sb.append("  resolveDate: ").append(this.resolveDate).append("\n");
    sb.append("  resolved: ").append(this.resolved).append("\n");
    sb.append("  resolver: ").append(this.resolver).append("\n");
    sb.append("  solution: ").append(this.solution).append("\n");
    sb.append("  solutionDescription: ").append(this.solutionDescription).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
