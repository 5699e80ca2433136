/*
 * Renders a full-screen placeholder page: a title bar, then a scrolling list holding the title, a
 * status label and one white card per given line. The isDanger flag switches the label to its
 * blocked wording and tints both the label and any line that starts with "entry reason" red. All
 * other lines keep the normal text colour. Lines appear in the order given, each as its own lazy
 * item.
 */
package com.solnodex.component.mall.shell

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.titlebar.DynaTitleBar

/**
 * Red used only on danger screens, for the status label and the matching entry-reason lines.
 */
private val ShellErrorColor = Color(0xFFB00020)

@Composable
fun MallShellScreen(
    title: String,
    lines: List<String>,
    isDanger: Boolean = false
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColor.colorF7F7F7),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DynaTitleBar()

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Title and status label share one lazy item, so they scroll together, and the spacer
            // gives the header its top gap.
            item {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = title,
                    color = DynaColor.designColorA1,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = if (isDanger) "Mock shell blocked" else "Mock shell",
                    modifier = Modifier.padding(top = 8.dp),
                    color = if (isDanger) ShellErrorColor else DynaColor.designColorA7,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
            }
            // Each line becomes its own item, so an empty list leaves only the header and the
            // bottom spacer.
            for (line in lines) {
                item {
                    ShellLine(line = line, isDanger = isDanger)
                }
            }
            // Trailing gap so the last card does not sit against the list's bottom edge.
            item { Spacer(modifier = Modifier.height(24.dp)) }
        }
    }
}

@Composable
private fun ShellLine(line: String, isDanger: Boolean) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // The prefix check is case-sensitive and needs isDanger too: "entry reason: x" stays in
        // the normal colour when isDanger is false.
        Text(
            text = line,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            color = if (isDanger && line.startsWith("entry reason")) ShellErrorColor else DynaColor.designColorA3,
            fontSize = 15.sp,
            lineHeight = 22.sp
        )
    }
}
