/*
 * Holds a payment card's name, code, token and a check flag, and is Serializable so it can be
 * passed whole. Identity rests on cardToken alone: equals and hashCode ignore name, code and
 * check.
 */
package lanrotra.hanshow.com.smart_rt_mart.bean;

import java.io.Serializable;

public class BankCardBean implements Serializable {

    private String name;
    private String code;
    private String cardToken;
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /** 同一张卡：cardToken 相同（PaySelectActivity 据此找出新加的卡） */
    @Override
    public boolean equals(Object o) {
        // A card with a null token equals no card, itself included. hashCode gives 0 for it, which
        // stays consistent with equals.
        return o instanceof BankCardBean && cardToken != null && cardToken.equals(((BankCardBean) o).cardToken);
    }

    @Override
    public int hashCode() {
        return cardToken == null ? 0 : cardToken.hashCode();
    }
}
