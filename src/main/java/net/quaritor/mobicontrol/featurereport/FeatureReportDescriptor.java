/*
 * Describes one stored feature report: five final identity fields (id, payload type, command,
 * param, container) plus two mutable states, the feature result and the delivery status. equals
 * and hashCode use only the identity fields, so changing either status never changes equality or
 * the hash code. id and payloadCommand are dereferenced without null checks in equals and hashCode
 * and must be non-null, while param and containerId may be null.
 */
package net.quaritor.mobicontrol.featurereport;

/**
 * Descriptor for the pending (waiting to be delivered) report.
 */
public class FeatureReportDescriptor {

    private final String id;

    private final int payloadType;

    private final String payloadCommand;

    private final String param;

    private final String containerId;

    /**
     * Mutable result of the feature task; it is excluded from equals and hashCode.
     */
    private ReportResult featureStatus;

    /**
     * Mutable delivery state; it is also excluded from equals and hashCode.
     */
    private ReportStatus reportStatus;

    public FeatureReportDescriptor(String id,
                                   int payloadType,
                                   String payloadCommand,
                                   String param,
                                   String containerId,
                                   ReportResult featureStatus,
                                   ReportStatus reportStatus) {
        this.id = id;
        this.payloadType = payloadType;
        this.payloadCommand = payloadCommand;
        this.param = param;
        this.containerId = containerId;
        this.featureStatus = featureStatus;
        this.reportStatus = reportStatus;
    }

    public String getId() {
        return id;
    }

    public int getPayloadType() {
        return payloadType;
    }

    public String getPayloadCommand() {
        return payloadCommand;
    }

    public ReportResult getFeatureStatus() {
        return featureStatus;
    }

    public void setFeatureStatus(ReportResult featureStatus) {
        this.featureStatus = featureStatus;
    }

    public ReportStatus getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(ReportStatus reportStatus) {
        this.reportStatus = reportStatus;
    }

    public String getParam() {
        return param;
    }

    public String getContainerId() {
        // A null container is read as "", but equals still treats a null container and "" as
        // different, and toString prints the raw value, which may be null.
        return containerId == null ? "" : containerId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FeatureReportDescriptor that = (FeatureReportDescriptor) o;

        if (payloadType != that.payloadType) {
            return false;
        }
        // This is a null-safe comparison: two null containers are equal, and null against any
        // value is unequal.
        if (containerId != null ? !containerId.equals(that.containerId) : that.containerId != null) {
            return false;
        }
        if (!id.equals(that.id)) {
            return false;
        }
        if (param != null ? !param.equals(that.param) : that.param != null) {
            return false;
        }
        if (!payloadCommand.equals(that.payloadCommand)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // These are the same five fields as equals, each folded in with the multiplier 31; a null
        // param or container contributes 0.
        int result = id.hashCode();
        result = 31 * result + payloadType;
        result = 31 * result + payloadCommand.hashCode();
        result = 31 * result + (param != null ? param.hashCode() : 0);
        result = 31 * result + (containerId != null ? containerId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FeatureReportDescriptor{" +
                "payloadCommand='" + payloadCommand + '\'' +
                ", id='" + id + '\'' +
                ", payloadType=" + payloadType +
                ", param='" + param + '\'' +
                ", containerId='" + containerId + '\'' +
                ", featureStatus=" + featureStatus +
                ", reportStatus=" + reportStatus +
                '}';
    }
}
