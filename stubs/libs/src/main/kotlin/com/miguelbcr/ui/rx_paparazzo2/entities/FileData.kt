// Stand-in for RxPaparazzo's FileData, which no registry serves: the picked file.
package com.miguelbcr.ui.rx_paparazzo2.entities

import java.io.File

/** A picked image file. */
class FileData(val file: File)
