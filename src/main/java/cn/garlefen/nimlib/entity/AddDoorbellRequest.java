/*
 * Holds a device serial number and a famliy_id together as one mutable request value.
 */
package cn.garlefen.nimlib.entity;

public class AddDoorbellRequest {

    private String sn;
    private String famliy_id;

    /**
     * Both fields are stored exactly as passed, with no null or format check.
     */
    public AddDoorbellRequest(String sn, String famliy_id) {
        this.sn = sn;
        this.famliy_id = famliy_id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getFamliy_id() {
        return famliy_id;
    }

    public void setFamliy_id(String famliy_id) {
        this.famliy_id = famliy_id;
    }
}
