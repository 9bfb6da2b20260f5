package cn.garlefen.nimlib.entity;

/**
 * A request whose body is the JSON text it holds (e.g. the ids of the records to delete).
 */
public class JsonDataRequest {
    private String jsonData;

    public JsonDataRequest() {
    }

    public JsonDataRequest(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
