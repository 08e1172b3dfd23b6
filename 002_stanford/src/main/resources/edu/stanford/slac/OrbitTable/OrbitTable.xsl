<?xml version="1.0" encoding="UTF-8"?>
<!-- The serialized OrbitTable as an XHTML table, one line per OrbitRow. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns="http://www.w3.org/1999/xhtml">
  <xsl:include href="../util/textdisp/colors.xsl"/>
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:template match="/OrbitTable">
    <html>
      <head>
        <title><xsl:value-of select="title"/></title>
        <xsl:call-template name="colors"/>
      </head>
      <body>
        <h3><xsl:value-of select="title"/></h3>
        <table>
          <tr><th>BPM</th><th>PV</th><th>X (mm)</th><th>Y (mm)</th><th><xsl:value-of select="TMITLabel"/></th><th>State</th></tr>
          <xsl:for-each select="OrbitData/OrbitRow">
            <tr>
              <td><xsl:value-of select="bpm_physics_name"/></td>
              <td><xsl:value-of select="bpm_pv_name"/></td>
              <td class="c{bpm_x_color}"><xsl:value-of select="bpm_x"/></td>
              <td class="c{bpm_y_color}"><xsl:value-of select="bpm_y"/></td>
              <td class="c{bpm_i_color}"><xsl:value-of select="bpm_i"/></td>
              <td class="c{state_color}"><xsl:value-of select="state"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
