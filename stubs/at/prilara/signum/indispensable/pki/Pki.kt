// Stand-in for the at.prilara.signum PKI library (not served by any registry): the PKCS#10 and
// X.509 structures the attestation code calls, written for this project.
package at.prilara.signum.indispensable.pki

import at.prilara.signum.indispensable.CryptoPublicKey
import at.prilara.signum.indispensable.asn1.*
import at.prilara.signum.indispensable.asn1.Asn1Element.Tag
import at.prilara.signum.indispensable.asn1.Asn1Element.Tag.Template.Companion.withClass
import at.prilara.signum.indispensable.asn1.encoding.Asn1

/** Attribute ::= SEQUENCE { type OID, values SET { value } } */
data class Pkcs10CertificationRequestAttribute(val oid: ObjectIdentifier, val value: Asn1Element) :
    Asn1Encodable<Asn1Sequence> {
    override fun encodeToTlv() = Asn1Sequence(listOf(oid.encodeToTlv(), Asn1Set(listOf(value))))

    companion object : Asn1Decodable<Asn1Sequence, Pkcs10CertificationRequestAttribute> {
        override fun doDecode(src: Asn1Sequence): Pkcs10CertificationRequestAttribute {
            val (oid, values) = src.children.also { require(it.size == 2) }
            return Pkcs10CertificationRequestAttribute(ObjectIdentifier.decodeFromTlv(oid.asPrimitive()), values.asSet().single())
        }
    }
}

/** One RDN: a SET of AttributeTypeAndValue SEQUENCEs. */
data class RelativeDistinguishedName(val attrsAndValues: List<Asn1Element>) : Asn1Encodable<Asn1Set> {
    override fun encodeToTlv() = Asn1.SetOf { attrsAndValues.forEach { +it } }

    companion object : Asn1Decodable<Asn1Set, RelativeDistinguishedName> {
        override fun doDecode(src: Asn1Set) = RelativeDistinguishedName(src.children)
    }
}

/** Extension ::= SEQUENCE { extnID OID, extnValue OCTET STRING holding the DER of [value] } */
data class X509CertificateExtension(val oid: ObjectIdentifier, val value: Asn1Element) : Asn1Encodable<Asn1Sequence> {
    override fun encodeToTlv() = Asn1Sequence(listOf(oid.encodeToTlv(), Asn1Primitive(Tag.OCTET_STRING, value.derEncoded)))
}

/** PKCS#10 CertificationRequestInfo. */
data class TbsCertificationRequest(
    val version: Int = 0,
    val subjectName: List<RelativeDistinguishedName>,
    val publicKey: CryptoPublicKey,
    val attributes: List<Pkcs10CertificationRequestAttribute> = listOf(),
) : Asn1Encodable<Asn1Sequence> {
    override fun encodeToTlv() = Asn1.Sequence {
        +Asn1.Int(version)
        +Asn1.Sequence { subjectName.forEach { +it } }
        +publicKey
        +(Asn1.SetOf { attributes.forEach { +it } } withImplicitTag (0uL withClass TagClass.CONTEXT_SPECIFIC))
    }
}

/** CertificationRequest ::= SEQUENCE { info, AlgorithmIdentifier { algorithm }, BIT STRING signature } */
class Pkcs10CertificationRequest(val tbsCsr: TbsCertificationRequest, val signatureAlgorithm: ObjectIdentifier, val signature: ByteArray) :
    Asn1Encodable<Asn1Sequence> {
    override fun encodeToTlv() = Asn1.Sequence {
        +tbsCsr
        +Asn1.Sequence { +signatureAlgorithm }
        +Asn1Primitive(Tag.BIT_STRING, byteArrayOf(0) + signature)
    }
}
