package com.zenrivio.avscanner.scan;

/*
 Threat.java
 1) Immutable object for scan threat information
*/

public final class Threat {
  /**
   * Constants are declared in descending score order, from Ransomware at 95 down to Clean at 0,
   * and each label matches its constant name.
   */
  public enum Type {
    Ransomware("Ransomware", 95),
    Exploit("Exploit", 90),
    Malware("Malware", 80),
    Phishing("Phishing", 70),
    Trojan("Trojan", 60),
    Virus("Virus", 50),
    PUP_spyware("PUP_spyware", 46),
    PUP_adware("PUP_adware", 43),
    PUP("PUP", 40),
    Spam("Spam", 30),
    Suspicious("Suspicious", 20),
    Other("Other", 10),
    Clean("Clean", 0);

    public final String label;
    public final int score;
    /**
     * VALUES is one shared array built when the enum loads.
     */
    public static final Type [] VALUES = values();

    /**
     * Returns all possible types of threats.
     *
     * @return All possible types.
     */
    public static Type []all() {
      // Builds a new array on each call, so callers may change it without affecting VALUES or
      // later calls.
      return new Type[] { Ransomware, Exploit, Malware, Phishing, Trojan, Virus, PUP_spyware, PUP_adware, PUP, Spam, Suspicious, Other, Clean };
    }

    Type(String label, int score) {
      this.label = label;
      this.score = score;
    }
  };

  public enum Category {
    Malware,
    PUP,
    Generic;

    /**
     * Returns all possible categories of threats.
     *
     * @return All possible categories.
     */
    public static Category []all() {
      return new Category[] { Malware, PUP, Generic };
    }
  }

  /**
   * Creates a new Threat object from the given parameters.
   *
   * @param type The type of a threat.
   * @param label The detection name of a threat.
   * @return The new Threat object if all parameters are non-null, or null otherwise.
   */
  public static Threat create(String fileName, String md5, Type type, String label, String description) {
    // Any null argument yields null instead of a Threat; the public constructor performs no such
    // check.
    if (fileName == null || md5 == null || type == null || label == null || description == null) {
      return null;
    }
    return new Threat(fileName, md5, type, label, description);
  }

  /**
   * Return this threat's category.
   *
   * @return The threat category.
   */
  public Category getCategory() {
    // Spam maps to Malware, while Other, Clean and any constant added later without a case fall to
    // Generic.
    switch (getType()) {
      case Ransomware:
      case Exploit:
      case Malware:
      case Phishing:
      case Trojan:
      case Virus:
      case Spam:
        return Category.Malware;
      case PUP:
      case PUP_adware:
      case PUP_spyware:
      case Suspicious:
        return Category.PUP;
      default:
        return Category.Generic;
    }
  }

  /**
   * Returns the detection name of a threat.
   *
   * @return Detection name.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns this threat's type.
   *
   * @return The threat type.
   */
  public Type getType() {
    return type;
  }

  /**
   * Constructor.
   *
   * @param type The type of a threat.
   * @param label The detection name of a threat.
   */
  public Threat(String fileName, String md5, Type type, String label, String description) {
    this.type = type;
    this.name = label;
  }

  public final Type type;
  public final String name;

}
