/*
 * Carries one registration record to and from JSON, with each property bound to the key named in
 * its annotation and unknown keys ignored. Identity, contact and password fields sit beside
 * company details, id and name pairs for the wilaya, commune and pharmaceutical type, and trade,
 * tax, fiscal and stats numbers. Six documents each get a string plus a State and a Type int:
 * user, phone, trade, second trade, fiscal and agreement. Docs and InvalidationMotives hold lists
 * of other model types.
 */
package com.zalreza.hubpharm.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so a new
 * instance starts with ActivityId 28, LegalFormId 8, Status 1 and everything else null; when
 * decoding, those three non-null ints keep these values if their keys are missing. Java
 * serialization of an instance with non-empty Docs or InvalidationMotives also needs those element
 * types to be Serializable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RegistrationModel(
    @JsonProperty("ActivityId") var ActivityId: Int = 28,
    @JsonProperty("UserName") var UserName: String? = null,
    @JsonProperty("UserId") var UserId: String? = null,
    @JsonProperty("Email") var Email: String? = null,
    @JsonProperty("Phone") var Phone: String? = null,
    @JsonProperty("Password") var Password: String? = null,
    @JsonProperty("ConfirmPassword") var ConfirmPassword: String? = null,
    @JsonProperty("CustomerId") var CustomerId: Int? = null,
    @JsonProperty("Docs") var docs: List<DocModel>? = null,
    @JsonProperty("PharmaceuticalTypeId") var PharmaceuticalTypeId: String? = null,
    @JsonProperty("PharmaceuticalTypeLabel") var PharmaceuticalTypeLabel: String? = null,
    @JsonProperty("CompanyName") var CompanyName: String? = null,
    @JsonProperty("FirstName") var FirstName: String? = null,
    @JsonProperty("LastName") var LastName: String? = null,
    @JsonProperty("WilayaId") var WilayaId: String? = null,
    @JsonProperty("WilayaName") var WilayaName: String? = null,
    @JsonProperty("CommuneId") var CommuneId: String? = null,
    @JsonProperty("CommuneName") var CommuneName: String? = null,
    @JsonProperty("TradeNum") var TradeNum: String? = null,
    @JsonProperty("TaxNum") var TaxNum: String? = null,
    @JsonProperty("FiscalNum") var FiscalNum: String? = null,
    @JsonProperty("StatsNum") var StatsNum: String? = null,
    @JsonProperty("LegalFormId") var LegalFormId: Int = 8,
    @JsonProperty("Status") var Status: Int = 1,

    @JsonProperty("UserDoc") var UserDoc: String? = null,
    @JsonProperty("UserDocState") var UserDocState: Int? = null,
    @JsonProperty("UserDocType") var UserDocType: Int? = null,
    @JsonProperty("PhoneDoc") var PhoneDoc: String? = null,
    @JsonProperty("PhoneDocState") var PhoneDocState: Int? = null,
    @JsonProperty("PhoneDocType") var PhoneDocType: Int? = null,
    @JsonProperty("TradeDoc") var TradeDoc: String? = null,
    @JsonProperty("TradeDocType") var TradeDocType: Int? = null,
    @JsonProperty("TradeDocState") var TradeDocState: Int? = null,
    @JsonProperty("TradeDoc2") var TradeDoc2: String? = null,
    @JsonProperty("TradeDoc2State") var TradeDoc2State: Int? = null,
    @JsonProperty("TradeDoc2Type") var TradeDoc2Type: Int? = null,
    @JsonProperty("FiscalDoc") var FiscalDoc: String? = null,
    @JsonProperty("FiscalDocState") var FiscalDocState: Int? = null,
    @JsonProperty("FiscalDocType") var FiscalDocType: Int? = null,
    @JsonProperty("AgreementDoc") var AgreementDoc: String? = null,
    @JsonProperty("AgreementDocState") var AgreementDocState: Int? = null,
    @JsonProperty("AgreementDocType") var AgreementDocType: Int? = null,
    @JsonProperty("InvalidationMotives") var InvalidationMotives: List<InvalidationMotive>? = null
): Serializable
