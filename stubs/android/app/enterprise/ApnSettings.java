// Stand-in for Samsung's APN description (android.app.enterprise.ApnSettings), which no registry serves.
package android.app.enterprise;

public class ApnSettings {

    long id;
    String apn;
    String name;
    String type;
    int authType;
    String mcc;
    String mnc;
    String mmsc;
    String mmsProxy;
    String mmsPort;
    String server;
    String proxy;
    int port;
    String user;
    String password;

    public long getId() {
        return id;
    }

    public String getApn() {
        return apn;
    }

    public String getMcc() {
        return mcc;
    }

    public String getType() {
        return type;
    }

    public void setApn(final String apn) {
        this.apn = apn;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setAuthType(final int authType) {
        this.authType = authType;
    }

    public void setMcc(final String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(final String mnc) {
        this.mnc = mnc;
    }

    public void setMmsc(final String mmsc) {
        this.mmsc = mmsc;
    }

    public void setMmsProxy(final String mmsProxy) {
        this.mmsProxy = mmsProxy;
    }

    public void setMmsPort(final String mmsPort) {
        this.mmsPort = mmsPort;
    }

    public void setServer(final String server) {
        this.server = server;
    }

    public void setProxy(final String proxy) {
        this.proxy = proxy;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public void setPassword(final String password) {
        this.password = password;
    }
}
