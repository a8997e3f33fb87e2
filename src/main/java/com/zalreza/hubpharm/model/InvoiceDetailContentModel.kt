/*
 * Describes one invoice detail line whose money, rate and quantity values are BigDecimal, so they
 * keep exact decimal digits with no binary floating-point rounding. Jackson builds it through the
 * annotated constructor parameters.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable
import java.math.BigDecimal

@JsonIgnoreProperties(ignoreUnknown = true)
class InvoiceDetailContentModel(
    @JsonProperty("Designation") Designation : String,
    @JsonProperty("MontantHT") MontantHT : BigDecimal,
    @JsonProperty("MontantTTC") MontantTTC : BigDecimal,
    @JsonProperty("NLot") NLot : String,
    @JsonProperty("PPA") PPA : BigDecimal,
    @JsonProperty("PrixAchat") PrixAchat : BigDecimal,
    @JsonProperty("Quantite") Quantite : BigDecimal,
    @JsonProperty("Remise") Remise : BigDecimal,
    @JsonProperty("TauxRistourne") TauxRistourne : BigDecimal,
    @JsonProperty("TauxTVA") TauxTVA : BigDecimal,
    @JsonProperty("TotalHT") TotalHT : BigDecimal,
    @JsonProperty("TotalTVA") TotalTVA : BigDecimal
) : Serializable{
    /**
     * Plain constructor parameters are not properties. Each one is copied here into a mutable
     * property of the same name. Without these lines the values would be unreachable once the
     * constructor returns.
     */
    var Designation = Designation
    var MontantHT = MontantHT
    var MontantTTC = MontantTTC
    var NLot = NLot
    var PPA = PPA
    var PrixAchat = PrixAchat
    var Quantite = Quantite
    var Remise = Remise
    var TauxRistourne = TauxRistourne
    var TauxTVA = TauxTVA
    var TotalHT = TotalHT
    var TotalTVA = TotalTVA
}
