/*
 * Jackson-mapped holder for a price split into a base amount, a service tax, the
 * swatchBharatCessTax amount and a total, with unknown JSON properties ignored on reading. No code
 * here computes or checks the total from its parts; each value is only what was supplied.
 */
package com.cyteria.app.domain.repository.api.model.jobpost;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Price {

    /**
     * Boxed, so a missing amount stays null rather than 0.
     */
    private Integer basePrice;
    private Integer serviceTax;
    private Integer swatchBharatCessTax;
    private Integer totalPrice;

    public Integer getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(Integer basePrice) {
        this.basePrice = basePrice;
    }

    public Integer getServiceTax() {
        return serviceTax;
    }

    public void setServiceTax(Integer serviceTax) {
        this.serviceTax = serviceTax;
    }

    public Integer getSwatchBharatCessTax() {
        return swatchBharatCessTax;
    }

    public void setSwatchBharatCessTax(Integer swatchBharatCessTax) {
        this.swatchBharatCessTax = swatchBharatCessTax;
    }

    public Integer getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Integer totalPrice) {
        this.totalPrice = totalPrice;
    }
}
