/*
 * Value object naming one autoimport file. The two factories fix the pairing: a signature always
 * carries the name of the XML it was derived from, and an XML always carries an empty link, which
 * is how the two kinds are told apart.
 */
package net.quaritor.mobicontrol.xmlapi;

/**
 * A file dropped into the device's MDM autoimport folder: a configuration XML, or the signature
 * linked to one, which is named after its XML.
 */
public final class MotoMdmXmlArtifacts {
    /**
     * Appended to the whole XML file name, extension included.
     */
    static final String SIGNATURE_SUFFIX = ".signature";

    private final String targetName;
    private final String linkedXml;

    private MotoMdmXmlArtifacts(final String targetName, final String linkedXml) {
        this.targetName = targetName;
        this.linkedXml = linkedXml;
    }

    /**
     * @param xmlName file name of the configuration XML
     * @return the XML itself
     */
    public static MotoMdmXmlArtifacts fromName(final String xmlName) {
        return new MotoMdmXmlArtifacts(xmlName, "");
    }

    /**
     * @param xmlName file name of the configuration XML the signature belongs to
     * @return the signature of that XML
     */
    public static MotoMdmXmlArtifacts fromLinkedXml(final String xmlName) {
        // For example, "wifi.xml" gives target "wifi.xml.signature", linked to "wifi.xml".
        return new MotoMdmXmlArtifacts(xmlName + SIGNATURE_SUFFIX, xmlName);
    }

    /**
     * @return the file name in the autoimport folder
     */
    public String getTargetName() {
        return targetName;
    }

    /**
     * @return the XML a signature belongs to, empty for an XML
     */
    public String getLinkedXml() {
        return linkedXml;
    }
}
