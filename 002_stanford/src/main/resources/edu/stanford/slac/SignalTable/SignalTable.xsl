<?xml version="1.0" encoding="UTF-8"?>
<!-- The serialized SignalTable as an XHTML table, one line per SignalRow. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns="http://www.w3.org/1999/xhtml">
  <xsl:include href="../util/textdisp/colors.xsl"/>
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:template match="/SignalTable">
    <html>
      <head>
        <title><xsl:value-of select="title"/></title>
        <xsl:call-template name="colors"/>
      </head>
      <body>
        <h3><xsl:value-of select="title"/></h3>
        <table>
          <tr><th>Time stamp</th><th>Value</th></tr>
          <xsl:for-each select="SignalData/SignalRow">
            <tr>
              <td><xsl:value-of select="timestamp"/></td>
              <td class="c{value_color}"><xsl:value-of select="value"/></td>
            </tr>
          </xsl:for-each>
        </table>
        <p><xsl:value-of select="Version"/></p>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
