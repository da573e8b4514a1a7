package com.miretor.wingdriver.data;

/**
 * EventBus event posted after a transfer of orders to another driver: the number of orders, the
 * driver's name and whether the server accepted the transfer.
 */
public class TransferEvent {

    private Integer id;
    private String name;
    private Boolean result;

    public TransferEvent() {
    }

    public Integer getId() {
        return id;
    }

    /**
     * Takes a primitive int, so once set the id is never null. Before any call getId returns null.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }
}
